/*
 * Shows each Integer of the list as a drawable resource in an ImageView, reusing the view the grid
 * passes back.
 */
package telvalin.camerapose.posecamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid adapter that shows each pose drawable id as an image.
 */
public class PoseAdapter extends ArrayAdapter<Integer> {

    public PoseAdapter(Context context, int resource, List<Integer> poseIds) {
        super(context, resource, poseIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast straight to ImageView, so the grid may only hand back views that
        // this adapter made.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // Rows are 120 dp tall, so on a density 2.0 screen that is 240 pixels; the width fills
            // the column.
            int height = (int) (120 * getContext().getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        // The Integer item is unboxed for setImageResource.
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
