package ui.adapters;

import android.content.Context;

import java.util.List;

/**
 * The sticker-category strip: the named images of the folder, the selected one on the given
 * colour.
 */
public class StickerAdapter extends FxItemAdapter {
    public StickerAdapter(Context context, List<String> names, String folder, int colorRes) {
        super(context);
        setAssetPath(folder);
        setItems(names);
        // Set after the two setters, so it takes effect from the next getView.
        selectedColor = colorRes;
    }
}
