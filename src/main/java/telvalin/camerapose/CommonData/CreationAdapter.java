/*
 * Binds a list of image path strings to grid cells, one cell per entry, showing the image and
 * sending taps on the image, share and delete buttons back to a ShareListener with the cell's
 * position. The adapter keeps the list object it was given rather than a copy, so the owning
 * screen can remove an entry and then call notifyDataSetChanged to refresh the grid.
 * onCreateViewHolder inflates a cell and ItemViewHolder finds its three views once, after which
 * onBindViewHolder fills them for each position shown.
 */
package telvalin.camerapose.CommonData;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import telvalin.camerapose.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ItemViewHolder>
{
    /**
     * imagePaths is the list being shown; its size is the item count and each entry is parsed as a
     * URI for a cell's image.
     */
    ArrayList<String> imagePaths, paths = new ArrayList<String>();
    Context context;
    ShareListener listener;

    static
    {
        new DecimalFormat("#.##");
    }

    public CreationAdapter(Context context, ShareListener shareListener, ArrayList<String> AL)
    {
        this.context = context;
        listener = shareListener;
        imagePaths = AL;
        new SparseBooleanArray(paths.size());
    }

    @Override
    public int getItemCount()
    {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position)
    {
        int windowwidth = context.getResources().getDisplayMetrics().widthPixels;
        // The stored path string goes through Uri.parse and straight to the image view, so
        // whatever form the caller stored is what gets loaded.
        holder.image.setImageURI(Uri.parse(imagePaths.get(position)));

        holder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each listener captures the position from this bind; after the list changes, a
                // rebind is needed for the captured index to match the entry again.
                listener.zoom(position);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.share(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.delete(position);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sky_item_creation, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Callbacks fired by the cells, each given the index of the tapped cell in the adapter's list.
     */
    public interface ShareListener
    {
        void share(int position);

        void zoom(int position);

        void delete(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image, shareButton, deleteButton;

        /**
         * Looks up the image and the two buttons once per inflated cell, so binding does not
         * search the view tree again.
         */
        public ItemViewHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.iv_creationimage);
            shareButton = itemView.findViewById(R.id.imgShare);
            deleteButton = itemView.findViewById(R.id.imgDelete);
        }
    }
}
