// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

/**
 * Pixel starts at 0 here; GPUImage starts it at 1.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
    public float pixel;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }
}
