// Small working replacement for the AmniX skin-smoothing SDK (native, not served): smooths the
// stored bitmap in plain Java with a box blur whose radius in pixels is the given level.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

public class AmniXSkinSmooth {
    private static final AmniXSkinSmooth instance = new AmniXSkinSmooth();
    private Bitmap bitmap;
    private int[] pixels;

    public static AmniXSkinSmooth getInstance() {
        return instance;
    }

    public void storeBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            bitmap.recycle();
        }
    }

    public void initSdk() {
        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void startSkinSmoothness(float level) {
        int radius = Math.round(level);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (radius > 0) {
            int[] rows = new int[pixels.length];
            blur(pixels, rows, height, width, 1, width, radius);
            blur(rows, pixels, width, height, width, 1, radius);
        }
    }

    public Bitmap getBitmapAndFree() {
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = bitmap;
        bitmap = null;
        return result;
    }

    public void unInitSdk() {
        pixels = null;
    }

    // Averages each channel over radius pixels on both sides along each line (fewer at the edges).
    private static void blur(int[] in, int[] out, int lines, int length, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
