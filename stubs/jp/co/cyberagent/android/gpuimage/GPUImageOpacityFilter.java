// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

/**
 * Opacity starts at 0 here; GPUImage starts it at 1.
 */
public class GPUImageOpacityFilter extends GPUImageFilter {
    public float opacity;

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
