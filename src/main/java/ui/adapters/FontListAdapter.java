/*
 * Backs the font strip with an array of font file names; each item is the array entry and its id
 * is its position. Every getView call restyles the row and loads the typeface from assets again.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telvalin.camerapose.R;

/**
 * The font strip of the text tool: each item is the font file's name drawn in that font
 * (assets under R.string.fontfilepath).
 */
public class FontListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;

    public FontListAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but every style is set again, so a reused row does not keep
        // another font's look.
        TextView textView = convertView != null ? (TextView) convertView : new TextView(context);
        float dp = context.getResources().getDisplayMetrics().density;
        // The padding is 12 dp at the sides and 8 dp above and below; at density 3 that is 36 and
        // 24 pixels.
        textView.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
        textView.setTextSize(18);
        textView.setTextColor(Color.WHITE);
        // Only the last extension is stripped: "Sans.Bold.ttf" shows as "Sans.Bold", and a name
        // without a dot is shown whole.
        textView.setText(fontFiles[position].replaceFirst("\\.[^.]*$", ""));
        // The asset path is the folder string plus "/" plus the file name, the same form
        // FxItemAdapter uses for its images.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.fontfilepath) + "/" + fontFiles[position]));
        return textView;
    }
}
