package app.filters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Skin-softening filter of the effect chain: it keeps how much to soften and how much to brighten
 * for the renderer.
 */
public class BeautyFilter extends GPUImageFilter {
    /**
     * Package-private and only stored. No range is checked, so any float is kept as given.
     */
    float beautyLevel;
    float brightLevel;

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setBrightLevel(float brightLevel) {
        this.brightLevel = brightLevel;
    }
}
