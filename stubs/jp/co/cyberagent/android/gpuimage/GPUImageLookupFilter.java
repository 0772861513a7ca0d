// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
    /**
     * Starts at 0 here; GPUImage's default intensity is 1.
     */
    public float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
