/*
 * Saves a bitmap through the AppState helper that a Sky_Home_Screen holds, then opens Save_Screen
 * and checks its picture and its share, rate, app-share, back and home buttons. AppState's static
 * fields carry the saved path and the mode between the helper and the screen, so setUp resets
 * storage and mode before each test. The last test points imagePath at a file that does not exist.
 */
package telvalin.camerapose.CommonData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import appdata.AppConstants;
import appdata.AppState;
import telvalin.camerapose.HomeData.Pose_Home_Screen;
import telvalin.camerapose.HomeData.Sky_Home_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SaveScreenTest {

    @Before
    public void setUp() {
        TestApp.loadConfig();
        TestApp.resetStorage();
        AppState.dataType = "skydata";
    }

    /** EditScreen's save: BaseScreen's helper writes the picture as a JPEG into the sky folder. */
    @Test
    public void showsTheSavedImageAndShares() throws Exception {
        // A solid 120 by 80 picture, so the size read back from the screen can be matched.
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // saveBitmap stores its result in the static AppState.imagePath, which Save_Screen reads
        // later.
        AppState helper = Robolectric.buildActivity(Sky_Home_Screen.class).setup().get().appState;
        helper.saveBitmap(picture);
        String first = AppState.imagePath;
        // Advancing the clock and sleeping a few milliseconds make the second save happen later,
        // and its name must then compare greater than the first, so names order by save time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(5);
        helper.saveBitmap(picture);
        File saved = new File(AppState.imagePath);
        assertTrue(saved.getName().compareTo(new File(first).getName()) > 0);
        assertEquals(AppConstants.baseDir + "/" + AppConstants.appFolder + "/" + AppConstants.subFolder, saved.getParent());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file was written as JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);

        Save_Screen screen = Robolectric.buildActivity(Save_Screen.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.picture)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());

        screen.findViewById(R.id.activity_save_share_content_imageV).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("telvalin.camerapose.provider", stream.getAuthority());
        // Decoding both the file and the stream behind the shared uri and comparing widths shows
        // the uri points at the saved image.
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(),
                BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(stream)).getWidth());

        screen.findViewById(R.id.activity_save_rate_app_imageV).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens the store page for the app's own package.
        assertEquals("market://details?id=telvalin.camerapose", rate.getDataString());

        screen.findViewById(R.id.instagram_btn).performClick();
        Intent whatsApp = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // This button targets one fixed package and passes the same content uri as the share
        // chooser.
        assertEquals(stream, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities on, Robolectric throws when no app resolves the intent, so this
        // click takes the not-installed path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.instagram_btn).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndHomeGoToTheModesHome() {
        Save_Screen screen = Robolectric.buildActivity(Save_Screen.class).setup().get();
        screen.findViewById(R.id.activity_save_back_img).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Sky_Home_Screen.class.getName(), home.getComponent().getClassName());
        // The flags are compared as a whole, so exactly these two are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(screen.isFinishing());

        // Only the mode changes, and in pose mode the home button leads to the pose home screen.
        AppState.dataType = "posedata";
        screen = Robolectric.buildActivity(Save_Screen.class).setup().get();
        screen.findViewById(R.id.activity_save_home_img).performClick();
        assertEquals(Pose_Home_Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFileLeavesThePictureEmptyAndShareOff() {
        AppState.imagePath = Environment.getExternalStorageDirectory().getPath() + "/gone.jpg";
        Save_Screen screen = Robolectric.buildActivity(Save_Screen.class).setup().get();
        assertNull(((ImageView) screen.findViewById(R.id.picture)).getDrawable());
        screen.findViewById(R.id.activity_save_share_content_imageV).performClick();
        // With no file to share, the share button starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
