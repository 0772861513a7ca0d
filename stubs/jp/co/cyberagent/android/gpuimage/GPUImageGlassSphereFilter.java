// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): a sphere refraction filter of its own look.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGlassSphereFilter extends GPUImageSphereRefractionFilter {
}
