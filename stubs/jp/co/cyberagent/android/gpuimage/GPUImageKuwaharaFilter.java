// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter {
    /**
     * Starts at 0 here; GPUImage's default radius is 3.
     */
    public int radius;

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
