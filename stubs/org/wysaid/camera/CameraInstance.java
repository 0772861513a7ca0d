/*
 * Stand-in for the wysaid camera-filter library's CameraInstance (the camera device, not served;
 * called members only). There is no device here: it keeps the focus mode, and stopping is a no-op.
 */
package org.wysaid.camera;

public class CameraInstance {

    private static final CameraInstance instance = new CameraInstance();
    private String focusMode;

    public static CameraInstance getInstance() {
        return instance;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public void stopCamera() {
    }
}
