// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBilateralFilter extends GPUImageFilter {
    public float distanceNormalizationFactor;

    public GPUImageBilateralFilter() {
        this(8.0f);
    }

    public GPUImageBilateralFilter(float distanceNormalizationFactor) {
        this.distanceNormalizationFactor = distanceNormalizationFactor;
    }

    public void setDistanceNormalizationFactor(float distanceNormalizationFactor) {
        this.distanceNormalizationFactor = distanceNormalizationFactor;
    }
}
