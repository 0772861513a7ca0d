// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDilationFilter extends GPUImageFilter {
    public int radius;

    public GPUImageDilationFilter() {
        this(1);
    }

    public GPUImageDilationFilter(int radius) {
        this.radius = radius;
    }
}
