/*
 * Opens the sky home screen in sky mode for each test and checks where its three buttons lead and
 * how it handles picker and camera results. A picked uri is passed on to CropScreen as the
 * "imageuri" string extra, and each kind of failed pick has its own toast. A camera result is
 * stored from BaseScreen's static bitmap before the crop screen opens, and a failed store shows a
 * toast and opens nothing.
 */
package telvalin.camerapose.HomeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;

import appdata.AppState;
import telvalin.camerapose.CommonData.Creation_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;
import telvalin.camerapose.skyfilter.activity.BaseScreen;
import telvalin.camerapose.skyfilter.activity.CropScreen;
import telvalin.camerapose.skyfilter.activity.LiveFilterScreen;

@RunWith(RobolectricTestRunner.class)
public class SkyHomeScreenTest {

    private Sky_Home_Screen home;

    @Before
    public void setUp() {
        TestApp.loadConfig();
        AppState.dataType = "skydata";
        // A fresh activity per test, so intents started in one test are never seen by another.
        home = Robolectric.buildActivity(Sky_Home_Screen.class).setup().get();
    }

    @Test
    public void buttonsOpenPickerCameraAndCreationsAndTheBannerShows() {
        assertTrue(((LinearLayout) home.findViewById(R.id.ll_ad_container)).getChildCount() > 0);

        home.findViewById(R.id.app_sky_edit).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(24, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        home.findViewById(R.id.app_sky_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(31, camera.requestCode);
        assertEquals(LiveFilterScreen.class.getName(), camera.intent.getComponent().getClassName());

        home.findViewById(R.id.app_sky_creation).performClick();
        assertEquals(Creation_Screen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedUriOpensCropAndEachFailureHasItsToast() {
        home.findViewById(R.id.app_sky_edit).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        String uri = "content://media/external/images/media/7";
        // receiveResult replays a result for the started intent, so the home screen's result
        // handling runs as if the picker had returned this uri.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropScreen.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri, crop.getStringExtra("imageuri"));

        // There are three failure shapes: a cancelled pick, an OK result with no intent, and an
        // intent with no data uri. Each shows a different message.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Cannot retrieve image!", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("Unsupported Image Format! Please try again", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(home.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
    }

    /** The camera's picture is stored and opens in the crop screen; an empty result or a failed store opens nothing. */
    @Test
    public void cameraPictureIsStoredAndOpensCropAndEmptyOrUnstoredResultsOpenNothing() {
        home.findViewById(R.id.app_sky_camera).performClick();
        // Robolectric also lists intents started for a result here, so this is the intent the
        // camera button started.
        Intent camera = shadowOf(home).getNextStartedActivity();
        // A null result intent opens nothing.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        // The camera result is stored from the static bitmap BaseScreen keeps, set here through
        // reflection.
        ReflectionHelpers.setStaticField(BaseScreen.class, "currentBitmap", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The first insert is expected at media/1. This stream accepts every write and fails only
        // on close, so the store fails when the stream is closed.
        shadowOf(home.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        // The failed store shows the camera toast, and no crop screen opens.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(home.getString(R.string.toast_cannot_retrieve_selected_camera_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The retry inserts again and gets media/2, which has no failing stream, so the store
        // succeeds and the crop screen receives that uri.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropScreen.class.getName(), crop.getComponent().getClassName());
        assertEquals("content://media/external/images/media/2", crop.getStringExtra("imageuri"));
    }
}
