// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

/**
 * Temperature starts at 0 here; GPUImage starts it at 5000.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    public float temperature;
    public float tint;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }
}
