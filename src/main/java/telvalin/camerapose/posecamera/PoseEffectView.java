package telvalin.camerapose.posecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import appdata.AppState;
import telvalin.camerapose.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live camera preview of the pose screen on android.hardware.Camera, for the camera whose id is
 * the facing value. The preview starts once its surface is ready and the camera is freed when the
 * surface goes. A taken picture is saved as a JPEG under DCIM/<app_name>, turned upright as the
 * preview shows it and, when PoseState.saveFlag is 1, with the pose drawn in where it sits on
 * screen; AppState.imagePath then points at it.
 */
public class PoseEffectView extends SurfaceView implements SurfaceHolder.Callback, Camera.PictureCallback {

    /** FitToParent: the largest size of the preview's aspect that fits in the parent. */
    public enum ScaleMode { FitToParent }

    /**
     * Null after releaseCamera. The other methods use it unchecked, so they must not be called
     * after that.
     */
    private Camera camera;
    /** The preview's turn, clockwise; the saved photo takes the same turn. */
    private final int rotation;
    /**
     * True for the front camera, whose preview the system mirrors. The saved photo is mirrored the
     * same way.
     */
    private final boolean mirror;
    private final float aspect;

    public PoseEffectView(Context context, int facing, ScaleMode scaleMode) {
        super(context);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(facing, info);
        mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The camera is opened here. This throws if another app holds it.
        camera = Camera.open(facing);
        // The screen is upright: the preview turns by the sensor's orientation (the front camera's
        // preview is mirrored, so it turns the other way).
        rotation = mirror ? (360 - info.orientation) % 360 : info.orientation;
        // For example, a back sensor at 90 turns the preview 90, and a front sensor at 270 gives
        // (360 - 270) % 360 = 90.
        camera.setDisplayOrientation(rotation);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // At a 90 or 270 turn, width and height swap. A 1920x1080 preview then gives 1080 / 1920 =
        // 0.5625.
        aspect = rotation % 180 == 0 ? (float) size.width / size.height : (float) size.height / size.width;
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        // In a 1080x2000 box with aspect 0.5625, 1080 / 0.5625 = 1920 fits within 2000, so the
        // view is 1080x1920.
        if (width / aspect <= height) height = (int) (width / aspect);
        else width = (int) (height * aspect);
        setMeasuredDimension(width, height);
    }

    public void setEffect(String effect) {
        // Parameters are a copy and take effect only through setParameters. That call can throw
        // for an effect the camera does not list.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setColorEffect(effect);
        camera.setParameters(parameters);
    }

    public void enableFlash() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        camera.setParameters(parameters);
    }

    public void takePicture() {
        camera.takePicture(null, null, this);
    }

    public void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release so it no longer draws into a surface that is
            // going away.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stopping first lets the surface be re-bound when its size or format changes. Stopping an
        // idle preview does no harm.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /** Saves the JPEG; data that does not decode (no picture) saves nothing. */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (shot == null) return;
        // At a 90 or 270 turn the sides swap, so a 4000x3000 shot gives a 3000x4000 photo.
        boolean turned = rotation % 180 != 0;
        Bitmap photo = Bitmap.createBitmap(turned ? shot.getHeight() : shot.getWidth(),
                turned ? shot.getWidth() : shot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.save();
        canvas.rotate(rotation, photo.getWidth() / 2f, photo.getHeight() / 2f);
        if (mirror) canvas.scale(-1, 1, photo.getWidth() / 2f, photo.getHeight() / 2f);
        // The shot is drawn centred, so rotating about the photo's centre lands it exactly inside
        // the photo.
        canvas.drawBitmap(shot, (photo.getWidth() - shot.getWidth()) / 2f, (photo.getHeight() - shot.getHeight()) / 2f, null);
        canvas.restore();
        if (PoseState.saveFlag == 1) {
            ImageView pose = DisplayPoseActivity.poseImage;
            int[] poseAt = new int[2], viewAt = new int[2];
            pose.getLocationInWindow(poseAt);
            getLocationInWindow(viewAt);
            // From here the canvas works in view pixels. For example, a 3000 px photo over a 1080
            // px view scales by about 2.78.
            canvas.scale((float) photo.getWidth() / getWidth(), (float) photo.getHeight() / getHeight());
            // Both positions are in window coordinates, so their difference places the pose
            // relative to the preview.
            canvas.translate(poseAt[0] - viewAt[0], poseAt[1] - viewAt[1]);
            // The pose is drawn at its view alpha, so 0.5 becomes 127 of 255. The restore below
            // merges this layer.
            canvas.saveLayerAlpha(null, (int) (pose.getAlpha() * 255));
            pose.draw(canvas);
            canvas.restore();
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getContext().getString(R.string.app_name));
        dir.mkdirs();
        // Named by the time in milliseconds, so newer photos sort first in descending order.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Set only after the write succeeds. A failed open leaves the previous path in place.
            AppState.imagePath = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
