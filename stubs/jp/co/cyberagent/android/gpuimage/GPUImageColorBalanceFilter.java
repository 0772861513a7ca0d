// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
    public float[] showdows;
    public float[] midtones;
    public float[] highlights;

    public void setShowdows(float[] showdows) {
        this.showdows = showdows;
    }

    public void setMidtones(float[] midtones) {
        this.midtones = midtones;
    }

    public void setHighlights(float[] highlights) {
        this.highlights = highlights;
    }
}
