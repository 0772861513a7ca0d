// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): a blend of the image with the bitmap set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
}
