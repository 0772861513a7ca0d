// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Curves start null here; GPUImage starts each as identity.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    public PointF[] rgbCompositeControlPoints;
    public PointF[] redControlPoints;
    public PointF[] greenControlPoints;
    public PointF[] blueControlPoints;

    public void setRgbCompositeControlPoints(PointF[] rgbCompositeControlPoints) {
        this.rgbCompositeControlPoints = rgbCompositeControlPoints;
    }

    public void setRedControlPoints(PointF[] redControlPoints) {
        this.redControlPoints = redControlPoints;
    }

    public void setGreenControlPoints(PointF[] greenControlPoints) {
        this.greenControlPoints = greenControlPoints;
    }

    public void setBlueControlPoints(PointF[] blueControlPoints) {
        this.blueControlPoints = blueControlPoints;
    }
}
