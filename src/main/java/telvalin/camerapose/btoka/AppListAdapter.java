/*
 * Shows promo apps as a strip of cards, each with the app's name and icon, and opens the app's
 * link when the card or its button is tapped. The adapter reads from the list passed to its
 * constructor. Each holder wires its click listeners once, when it is created, and looks up its
 * row's app only at click time. Icons load through Glide as center-cropped bitmaps.
 */
package telvalin.camerapose.btoka;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import telvalin.camerapose.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import model.PromoApp;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * The constructor replaces this with the caller's list, and getItemCount, every bind and every
     * click read that list.
     */
    List<PromoApp> apps = new ArrayList<>();
    LayoutInflater inflater;
    Context context;

    /**
     * Keeps the given list rather than a copy, so the caller hands over a list of the adapter's own
     * (the promo cards shuffle the config's list).
     */
    public AppListAdapter(Context context, List<PromoApp> dataBeans) {
        this.context = context;
        apps = dataBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        holder.appName.setText(apps.get(position).getApplication_name());

        // Because the builder is a raw type, centerCrop returns only its base options type, so the
        // result is cast back to RequestBuilder before into() loads the icon into the view.
        RequestBuilder requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(apps.get(position).getIcon_link());

        ((RequestBuilder) requestBuilder.centerCrop()).into(holder.appLogo);

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.telvalin_ad_items, parent, false);
        final AppViewHolder holder = new AppViewHolder(view);
        return holder;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView appLogo;
        TextView appName;
        LinearLayout getApkButton;
        LinearLayout appLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            appLogo = itemView.findViewById(R.id.applogo);
            appName = itemView.findViewById(R.id.appname);
            getApkButton = itemView.findViewById(R.id.getapk);
            appLayout = itemView.findViewById(R.id.ll_app);
            LinearLayout linearLayout = itemView.findViewById(R.id.llbg);
            
            appName.setSelected(true);
            getApkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read when the button is tapped, not when the holder is
                        // built, because one holder is reused for different rows as the list
                        // scrolls.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getApplication_link())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Tapping the whole card opens the same link as the button.
            appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getApplication_link())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
