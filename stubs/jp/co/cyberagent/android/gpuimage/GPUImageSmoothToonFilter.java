// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): a filter with no settings.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSmoothToonFilter extends GPUImageFilter {
}
