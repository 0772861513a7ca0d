// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    public float brightness;

    public GPUImageBrightnessFilter() {
        this(0.0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }
}
