/*
 * Decodes each file name in one asset folder into a square thumbnail whenever getView runs. The
 * folder and the names are set separately, and each setter calls notifyDataSetChanged so that
 * attached views redraw. getItem returns the file name and getItemId returns the position.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import telvalin.camerapose.R;

/**
 * Thumbnails of the named images of one asset folder, for the editor's strips and sticker grid.
 * The selected item stands on the selection colour.
 */
public class FxItemAdapter extends BaseAdapter {
    private final Context context;
    private String assetPath;
    /**
     * Starts empty, so the count is 0 until setItems is called; the caller's list is kept, not
     * copied, so later changes to it show after the next notify.
     */
    private List<String> items = new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;
    /**
     * A colour resource id rather than a colour; getView resolves it through ContextCompat.
     */
    int selectedColor = R.color.colorTheme;

    public FxItemAdapter(Context context) {
        this.context = context;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        // The thumbnails are 64 dp squares: at density 2 that is 128 pixels with 8 pixels of
        // padding (128 / 16) on each side.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setPadding(size / 16, size / 16, size / 16, size / 16);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background is set on every bind, so a recycled view drops the highlight of its last
        // position.
        imageView.setBackgroundColor(ContextCompat.getColor(context, position == selectedPosition ? selectedColor : R.color.transparent));
        // The stream is closed after decoding; a file that fails to open leaves the view without
        // an image instead of raising an error.
        try (InputStream in = context.getAssets().open(assetPath + "/" + items.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
