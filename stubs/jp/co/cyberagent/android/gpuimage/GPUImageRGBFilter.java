// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

/**
 * Channels start at 0 here; GPUImage starts each at 1.
 */
public class GPUImageRGBFilter extends GPUImageFilter {
    public float red;
    public float green;
    public float blue;

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }
}
