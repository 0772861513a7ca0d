/*
 * Drives LiveFilterScreen under Robolectric by clicking its views, then checks the filter config
 * string on its camera view, the capture flow into Save_Screen, panel visibility and the
 * image-pick path to CropScreen. setUp resets static AppState, builds the activity and polls until
 * thumbAdapter exists. waitFor alternates short sleeps with draining the main looper, so work that
 * posts back to the main thread can finish between checks. slide fakes a tap-and-release on a
 * SeekBar at a fraction of its track. viewConfig reads the camera view's private filterConfig by
 * reflection, and most assertions compare it as an exact string.
 */
package telvalin.camerapose.skyfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.view.CameraRecordGLSurfaceView;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import appdata.AppState;
import telvalin.camerapose.CommonData.Save_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;
import telvalin.camerapose.skyfilter.customlibs.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class LiveFilterScreenTest {

    private LiveFilterScreen screen;

    @Before
    public void setUp() {
        // AppState fields are static, so they are reset before every build; otherwise one test's
        // data type or image path would carry into the next.
        TestApp.loadConfig();
        AppState.dataType = "skydata";
        AppState.imagePath = null;
        screen = Robolectric.buildActivity(LiveFilterScreen.class).setup().get();
        // The tests start only once the adapter exists; waitFor fails setup if it never appears.
        waitFor(() -> screen.thumbAdapter != null);
    }

    /**
     * Polls up to 500 times, parking about 10 ms each (about 5 s in all), and idles the main
     * looper after each park so posted tasks run; the final assertTrue fails the test if the
     * condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String viewConfig() {
        return ReflectionHelpers.getField(screen.cameraView, "filterConfig");
    }

    private void slide(SeekBar bar, float fraction) {
        // Skips the left padding and scales across the padded track: for a width of 300 with 20 px
        // padding on each side, 0.5 gives 20 + 0.5 × 260 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // Down, then up 10 ms later at the same x; the tests expect the smooth value to be applied
        // on this release.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void filterItemsSetTheOverlayBlendAndKeepTheBeautyPart() {
        screen.findViewById(R.id.button_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView strip = screen.findViewById(R.id.hl_fx);
        assertEquals(3, strip.getChildCount());

        // Position 2 yields overlay_3, and position 1 in the next test yields overlay_2, so
        // position n maps to overlay_(n+1).
        strip.performItemClick(strip.getChildAt(2), 2, 2);
        assertEquals("@blend linearburn overlays/overlay_3.png 100 ", viewConfig());
        // Half the track gives progress 50, which appears as 5.0 in the beauty part of the config.
        slide(screen.findViewById(R.id.bar_smooth), 0.5f);
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        // Item 0 leaves only the beauty part, so choosing another filter keeps the smoothing
        // already set.
        assertEquals("@beautify face 5.0 900 900 ", viewConfig());

        // Position 3 is past the three children and is passed with a null view; the config must
        // stay as it was.
        strip.performItemClick(null, 3, 3);
        // Idles so the toast posted for the failed load is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Problem for loading the filter 3", ShadowToast.getTextOfLatestToast());
        assertEquals("@beautify face 5.0 900 900 ", viewConfig());
    }

    @Test
    public void smoothBarReleaseSetsTheBeautyPartAndZeroRemovesIt() {
        screen.findViewById(R.id.button_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView strip = screen.findViewById(R.id.hl_fx);
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        SeekBar bar = screen.findViewById(R.id.bar_smooth);

        slide(bar, 0.5f);
        assertEquals(50, bar.getProgress());
        // The beauty part follows the overlay, and each part ends in a space.
        assertEquals("@blend linearburn overlays/overlay_2.png 100 @beautify face 5.0 900 900 ", viewConfig());
        slide(bar, 0f);
        // At progress 0 the beauty part is dropped, along with the space that separated it.
        assertEquals("@blend linearburn overlays/overlay_2.png 100", viewConfig());
    }

    @Test
    public void captureSavesThePictureAndOpensTheSaveScreen() {
        View capture = screen.findViewById(R.id.button_capture);
        capture.performClick();
        // The loading text and dialog are expected right after the click, before any picture
        // arrives.
        assertEquals("Taking Picture...", screen.loadingMessage.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Waiting until cameraReady turns false makes the second tap land while the capture is
        // still under way.
        waitFor(() -> !screen.cameraReady);
        capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not ready to take picture!", ShadowToast.getTextOfLatestToast());

        // Capture completes off the click, so the test polls until the screen finishes after
        // starting Save_Screen.
        waitFor(() -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Save_Screen.class.getName(), next.getComponent().getClassName());
        // Builds Save_Screen from the very intent the capture started, so whatever extras it
        // carries reach it.
        Save_Screen save = Robolectric.buildActivity(Save_Screen.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.picture)).getDrawable()).getBitmap();
        assertEquals(2048, shown.getWidth());
        assertEquals(2048, shown.getHeight());
    }

    /** A camera that hands back no picture: the loader closes and the next tap captures again. */
    @Test
    public void failedCaptureClosesTheLoaderAndAllowsTheNext() {
        // A one-slot array lets the anonymous subclass count calls, since captured locals must be
        // effectively final.
        int[] takes = {0};
        screen.cameraView = new CameraRecordGLSurfaceView(screen, null) {
            @Override
            public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutter, String config, float intensity, boolean mirror) {
                takes[0]++;
                callback.takePictureOK(null);
            }
        };
        View capture = screen.findViewById(R.id.button_capture);
        capture.performClick();
        // The callback runs at once inside the click, so the dialog is already closed when the
        // click returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        capture.performClick();
        // Two calls show the failed first capture did not leave the screen refusing the next.
        assertEquals(2, takes[0]);
    }

    @Test
    public void otherButtonsSwitchFitTogglePanelsPickAndGoHome() {
        screen.findViewById(R.id.img_switch_camera).performClick();
        // backCamera false after the switch means the front camera is selected; both fields are
        // read by reflection.
        assertEquals(false, ReflectionHelpers.getField(screen.cameraView, "backCamera"));
        screen.findViewById(R.id.fit_button).performClick();
        assertEquals(true, ReflectionHelpers.getField(screen.cameraView, "fitFullView"));

        screen.findViewById(R.id.button_filter).performClick();
        assertEquals(View.VISIBLE, screen.filterLayout.getVisibility());
        assertEquals(View.GONE, screen.bottomLayout.getVisibility());
        screen.findViewById(R.id.close_filter).performClick();
        assertEquals(View.GONE, screen.filterLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.bottomLayout.getVisibility());
        screen.findViewById(R.id.close_adjust).performClick();
        assertEquals(View.GONE, screen.adjustLayout.getVisibility());

        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.button_adjust).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(24, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // RESULT_OK with a data URI is expected to start CropScreen with the URI string in the
        // imageuri extra.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/sky.png")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropScreen.class.getName(), crop.getComponent().getClassName());
        assertEquals("file:///sdcard/sky.png", crop.getStringExtra("imageuri"));
        // A cancelled result with null data gives a toast instead of starting another screen.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cannot retrieve image!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.home_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
