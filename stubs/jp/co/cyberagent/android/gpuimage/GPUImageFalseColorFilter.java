// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFalseColorFilter extends GPUImageFilter {
    public float[] firstColor;
    public float[] secondColor;

    public void setFirstColor(float[] firstColor) {
        this.firstColor = firstColor;
    }

    public void setSecondColor(float[] secondColor) {
        this.secondColor = secondColor;
    }
}
