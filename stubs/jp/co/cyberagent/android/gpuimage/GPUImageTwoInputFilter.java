// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): a filter with a second input,
// the bitmap set on it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
