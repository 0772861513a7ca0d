// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

/**
 * Both start at 0 here; GPUImage uses 0.2 and 10.
 */
public class GPUImageToonFilter extends GPUImageFilter {
    public float threshold;
    public float quantizationLevels;

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setQuantizationLevels(float quantizationLevels) {
        this.quantizationLevels = quantizationLevels;
    }
}
