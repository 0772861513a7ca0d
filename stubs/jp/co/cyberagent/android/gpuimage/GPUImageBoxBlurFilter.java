// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
    public float blurSize;

    public GPUImageBoxBlurFilter() {
        this(1.0f);
    }

    public GPUImageBoxBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }
}
