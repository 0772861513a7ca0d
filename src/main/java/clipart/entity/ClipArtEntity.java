/*
 * Holds a sticker's editable state in plain fields; the getters and setters only store and return
 * values, with no checks or conversion. The image comes from one of imageUrl, bitmap or
 * resourceId, and the layout params replace the fractional box once the view has placed the
 * sticker.
 */
package clipart.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * A sticker's state: its image uri or bitmap, its box (fractions of the canvas until the view
 * sets its layout params), rotation, flip and tint.
 */
public class ClipArtEntity {
    private final String imageUrl;
    private Bitmap bitmap;
    private int resourceId;
    private boolean loadFailed;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The default box is centred: left 0.35 plus width 0.3 ends at 0.65, which leaves 0.35 on the
     * far side, and the same holds for top and height.
     */
    private float left = 0.35f, top = 0.35f, width = 0.3f, height = 0.3f;
    private float rotation;
    private boolean flipped;
    private String color;

    public ClipArtEntity(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The context is not used; the stored bitmap is returned as is, and it is null until setBitmap
     * has been called.
     */
    public Bitmap getBitmap(Context context) {
        return bitmap;
    }

    public void setBitmap(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Each call inverts the flag, so two calls bring the sticker back to its first orientation.
     */
    public void toggleFlip() {
        flipped = !flipped;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
