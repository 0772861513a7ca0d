// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Center starts null and the numbers at 0 here, unlike GPUImage's defaults.
 */
public class GPUImageSwirlFilter extends GPUImageFilter {
    public PointF center;
    public float radius;
    public float angle;

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
