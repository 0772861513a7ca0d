/*
 * Stand-in for the wysaid camera-filter library's CameraRecordGLSurfaceView (camera device plus GL
 * renderer, not served; called members only). There is no camera or GL here: the view keeps the
 * preset camera, picture size, fit mode and filter config (kept, not rendered), and a take-picture
 * hands the callback a plain frame of the preset picture size on a worker thread, as the library
 * does from its GL thread.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.camera.CameraInstance;

public class CameraRecordGLSurfaceView extends View {

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private boolean backCamera, fitFullView;
    private int pictureWidth = 1, pictureHeight = 1;
    private String filterConfig = "";

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetCameraForward(boolean isBackCamera) {
        backCamera = isBackCamera;
    }

    /**
     * isBigger is ignored: frames are exactly this size, not the nearest camera size.
     */
    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    /** With no camera device the focus fails at once. */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(false, null);
    }

    public void switchCamera() {
        backCamera = !backCamera;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void takePicture(final TakePictureCallback callback, Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Throws if a width or height of zero or less was set.
                Bitmap frame = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.GRAY);
                callback.takePictureOK(frame);
            }
        }).start();
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) callback.releaseOK();
    }

    /** The GL surface's resume and pause: nothing to start or stop here. */
    public void onResume() {
    }

    public void onPause() {
    }
}
