/*
 * Exercises DisplayPoseActivity, the pose camera screen, under Robolectric with two shadow cameras
 * and three poses. setUp resets the static state the screen shares across tests, registers the
 * cameras, then builds the activity. Tests reach the screen's views through its static fields and
 * the preview through cameraView's first child. A capture is driven by feeding jpeg() into
 * onPictureTaken. The photo goes to AppState.imagePath, and the screen finishes and starts
 * Save_Screen, which waitForSaveScreen polls for in real time.
 */
package telvalin.camerapose.posecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import appdata.AppState;
import telvalin.camerapose.CommonData.Creation_Screen;
import telvalin.camerapose.CommonData.Save_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DisplayPoseActivityTest {

    private DisplayPoseActivity screen;

    @Before
    public void setUp() {
        TestApp.loadConfig();
        // Statics outlive a test, so each is set back; poseIndex 1 puts m2 on screen.
        AppState.dataType = "posedata";
        AppState.imagePath = null;
        DisplayPoseActivity.saveFlag = 0;
        PoseState.poseList = Arrays.asList(R.drawable.m1, R.drawable.m2, R.drawable.m3);
        PoseState.poseIndex = 1;
        // Back camera 0 with orientation 0 and front camera 1 with 270, registered before the
        // activity is built so its preview has cameras to open.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 0);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        screen = Robolectric.buildActivity(DisplayPoseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // Adding info for an id again replaces it, which the orientation test uses to turn camera
        // 0 to 90.
        ShadowCamera.addCameraInfo(id, info);
    }

    private static PoseEffectView preview() {
        return (PoseEffectView) DisplayPoseActivity.cameraView.getChildAt(0);
    }

    private static Camera camera(PoseEffectView preview) {
        return ReflectionHelpers.getField(preview, "camera");
    }

    private static int shownPose() {
        // The resource id behind the shown pose, comparable with R.drawable ids.
        return shadowOf(DisplayPoseActivity.poseImage.getDrawable()).getCreatedFromResId();
    }

    /** A JPEG in quarters, red and green on top, blue and white below, as the camera would hand it over. */
    private static byte[] jpeg() {
        // 400 by 300, so each quarter is 200 by 150; for i = 2, i % 2 = 0 and i / 2 = 1, giving
        // blue at (0,150)-(200,300).
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps colours close, but JPEG still shifts them, hence the tolerance in
        // assertQuarters.
        shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** The colours at the middles of the photo's quarters: top left, top right, bottom left, bottom right. */
    private static void assertQuarters(Bitmap photo, int... colours) {
        int width = photo.getWidth(), height = photo.getHeight();
        for (int i = 0; i < 4; i++) {
            // Samples the middle of each quarter, away from the seams JPEG blurs; in a 400 by 300
            // photo, i = 3 reads (300, 225).
            int pixel = photo.getPixel(width / 4 + i % 2 * width / 2, height / 4 + i / 2 * height / 2);
            // Each channel must lie within 60 of the expected colour.
            assertTrue(Math.abs(Color.red(pixel) - Color.red(colours[i])) < 60
                    && Math.abs(Color.green(pixel) - Color.green(colours[i])) < 60
                    && Math.abs(Color.blue(pixel) - Color.blue(colours[i])) < 60);
        }
    }

    private void waitForSaveScreen() {
        // Up to 500 real-time pauses of 10 ms, about 5 s, idling the looper between them so posted
        // work runs, until the screen finishes.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no activity was started the intent is null and the test fails here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Save_Screen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void previewRunsWithThePoseOverlaidAndTheBarSetsItsAlpha() {
        PoseEffectView preview = preview();
        // The fake holder reports no surface until this is emitted, and the preview needs it to
        // start.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, preview.getWidth(), preview.getHeight());
        assertTrue(shadowOf(camera(preview)).isPreviewing());
        assertEquals(R.drawable.m2, shownPose());
        // No colour effect is set until one is picked.
        assertEquals("none", camera(preview).getParameters().getColorEffect());

        // Progress 51 gives alpha 0.2, as 51 / 255 = 0.2.
        DisplayPoseActivity.transparencySeek.setProgress(51);
        assertEquals(0.2f, DisplayPoseActivity.poseImage.getAlpha(), 0.001f);
    }

    @Test
    public void arrowsStepThroughThePosesAndStopAtBothEnds() {
        // From index 1, two right presses reach the last pose at 2; three left presses then stop
        // at 0, the last one doing nothing.
        for (int i = 0; i < 2; i++) screen.findViewById(R.id.right_arrow).performClick();
        assertEquals(2, PoseState.poseIndex);
        assertEquals(R.drawable.m3, shownPose());
        for (int i = 0; i < 3; i++) screen.findViewById(R.id.left_arrow).performClick();
        assertEquals(0, PoseState.poseIndex);
        assertEquals(R.drawable.m1, shownPose());
    }

    @Test
    public void switchCameraFlashIconAndEffectDialog() {
        ImageView flash = screen.findViewById(R.id.flash_btn);
        // Switching to the front camera replaces the preview, keeping one child, and makes the
        // flash button unclickable.
        screen.findViewById(R.id.camera_rotate).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, DisplayPoseActivity.cameraView.getChildCount());
        assertFalse(flash.isClickable());
        screen.findViewById(R.id.camera_rotate).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(flash.isClickable());

        // The icon toggles between flashbtka and flash_off on each press.
        flash.performClick();
        assertEquals(R.drawable.flashbtka, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.effect_btn).performClick();
        ListView effects = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(3, effects.getAdapter().getCount());
        // Position 2 of the three effects sets sepia on the camera and closes the dialog.
        effects.performItemClick(null, 2, 2);
        assertEquals("sepia", camera(preview()).getParameters().getColorEffect());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timerCountsDownThenCaptures() {
        // Closed with no time picked, the dialog leaves the photo button on.
        screen.findViewById(R.id.timer_btn).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(DisplayPoseActivity.photoBtn.isClickable());

        // A time picked while a countdown runs replaces it.
        for (int position = 0; position < 2; position++) {
            screen.findViewById(R.id.timer_btn).performClick();
            ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.list);
            times.performItemClick(null, position, position);
            assertFalse(DisplayPoseActivity.photoBtn.isClickable());
        }
        // At 2900 ms the countdown has not ended and no capture has started; the next 100 ms
        // reaches 3 s in all and starts the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(DisplayPoseActivity.photoBtn.isClickable());
        assertFalse(screen.isFinishing());
        // One toast a second, each the whole seconds left (rounded down).
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("2") && ShadowToast.showedToast("1") && ShadowToast.showedToast("0"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForSaveScreen();
    }

    @Test
    public void captureSavesThePhotoWithThePoseForSaveScreenAndCreations() {
        // From flag 0 one click checks the box and sets saveFlag to 1, so the pose is drawn into
        // the photo.
        screen.findViewById(R.id.savebox).performClick();
        assertEquals(1, PoseState.saveFlag);
        screen.findViewById(R.id.flash_btn).performClick();
        PoseEffectView preview = preview();
        Camera camera = camera(preview);

        DisplayPoseActivity.photoBtn.performClick();
        // Pressing turns the button off at once.
        assertFalse(DisplayPoseActivity.photoBtn.isClickable());
        // The test hands the picture to the preview itself, in place of the camera's callback.
        preview.onPictureTaken(jpeg(), camera);
        waitForSaveScreen();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        // The capture leaves flash on and releases the camera.
        assertTrue(shadowOf(camera).isReleased());

        Save_Screen save = Robolectric.buildActivity(Save_Screen.class).setup().get();
        Bitmap photo = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.picture)).getDrawable()).getBitmap();
        // In the plain JPEG, (200, 150) is the top left pixel of the white quarter, red 255; a red
        // under 100 with blue above 80 means the pose was drawn there.
        int centre = photo.getPixel(200, 150);
        assertTrue(Color.red(centre) < 100 && Color.blue(centre) > 80);

        Creation_Screen creations = Robolectric.buildActivity(Creation_Screen.class).setup().get();
        // The saved photo is the only creation listed.
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.rv_mycreation)).getAdapter().getItemCount());

        // The next pose camera shows the box as the flag is; unchecked, the photo has no pose.
        screen = Robolectric.buildActivity(DisplayPoseActivity.class).setup().get();
        // saveFlag is still 1 from earlier in this test, so the rebuilt screen shows the box
        // checked.
        assertTrue(DisplayPoseActivity.saveBox.isChecked());
        screen.findViewById(R.id.savebox).performClick();
        assertEquals(0, PoseState.saveFlag);
        // A null camera is accepted here; with saveFlag 0 and camera 0 at orientation 0, the
        // quarters come back unchanged.
        preview().onPictureTaken(jpeg(), null);
        assertQuarters(BitmapFactory.decodeFile(AppState.imagePath), Color.RED, Color.GREEN, Color.BLUE, Color.WHITE);
    }

    @Test
    public void photoIsTurnedUprightAndHasNoPoseUnlessTheBoxIsChecked() {
        // Two clicks check and then uncheck the box, leaving saveFlag at 0.
        screen.findViewById(R.id.savebox).performClick();
        screen.findViewById(R.id.savebox).performClick();
        assertEquals(0, PoseState.saveFlag);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);

        // A new view for camera 0, built after its orientation changed to 90.
        new PoseEffectView(screen, 0, PoseEffectView.ScaleMode.FitToParent).onPictureTaken(jpeg(), null);
        Bitmap photo = BitmapFactory.decodeFile(AppState.imagePath);
        // Turned a quarter, 400 by 300 becomes 300 wide by 400 high.
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
        // Turned clockwise, as the preview shows it, and with no pose.
        assertQuarters(photo, Color.BLUE, Color.RED, Color.WHITE, Color.GREEN);

        // The front camera's preview is mirrored, then turned by its display orientation, 90.
        new PoseEffectView(screen, 1, PoseEffectView.ScaleMode.FitToParent).onPictureTaken(jpeg(), null);
        // Mirrored, the rows read green, red over white, blue; turned clockwise, the bottom left
        // white moves to the top left, giving white, green over blue, red.
        assertQuarters(BitmapFactory.decodeFile(AppState.imagePath), Color.WHITE, Color.GREEN, Color.BLUE, Color.RED);
    }
}
