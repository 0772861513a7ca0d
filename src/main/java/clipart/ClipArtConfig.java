package clipart;

import android.content.Context;

/**
 * Maps entity coordinates, kept as fractions (0..1) of the canvas, onto the canvas in pixels, and
 * gives the colour form that an entity keeps ("#AARRGGBB").
 */
public class ClipArtConfig {
    private final int[] canvasSize;

    private ClipArtConfig(int[] canvasSize) {
        this.canvasSize = canvasSize;
    }

    /**
     * Only canvasSize is kept. The array is held, not copied, so later changes to it show here.
     */
    public static ClipArtConfig create(Context context, int[] screenSize, int[] canvasSize) {
        return new ClipArtConfig(canvasSize);
    }

    public int getCanvasWidth() {
        return canvasSize[0];
    }

    public float scaleX(float x) {
        // For example, 0.35 on a 1000 px wide canvas gives 350.
        return x * canvasSize[0];
    }

    public float scaleY(float y) {
        return y * canvasSize[1];
    }

    public String convertColor(int color) {
        // Alpha comes first. 0xFFFF0000 gives "#FFFF0000".
        return String.format("#%08X", color);
    }
}
