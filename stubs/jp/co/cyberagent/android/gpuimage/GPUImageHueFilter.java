// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    public float hue;

    public GPUImageHueFilter() {
        this(90.0f);
    }

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }
}
