/*
 * Stand-in for the wysaid camera-filter library's CGENativeLibrary (native GL filter engine, not
 * served; called members only). It keeps the callback that would resolve image names in filter
 * configs; with no renderer here nothing asks it for images.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
