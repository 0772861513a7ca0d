// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): the pass-through filter that
// every filter extends; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
