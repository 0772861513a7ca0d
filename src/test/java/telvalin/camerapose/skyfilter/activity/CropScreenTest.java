/*
 * Robolectric tests for the crop screen, which receives a file path or a content URI string in the
 * "imageuri" extra. Each test writes a solid green JPEG into external storage, builds the activity
 * with that extra and idles the main looper so loading and layout finish. It then checks the crop
 * view, the sized frame, and what Save or Close does. setUp reloads config, clears storage, tears
 * down a started ImageLoader singleton and clears BaseScreen's shared bitmap, so no test sees
 * another's state. A successful save leaves the cropped bitmap in BaseScreen and opens EditScreen.
 */
package telvalin.camerapose.skyfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;
import telvalin.camerapose.btoka.AdActivity;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    @Before
    public void setUp() {
        TestApp.loadConfig();
        TestApp.resetStorage();
        // The loader is a process-wide singleton, so one started by an earlier test is torn down
        // here rather than reused.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Clears any bitmap a previous save left, so getSavedBitmap in a test only ever returns
        // this test's crop.
        BaseScreen.setSavedBitmap(null);
    }

    /**
     * Writes a width by height all-green JPEG at quality 90 into the external storage root and
     * returns the file.
     */
    private static File jpeg(String name, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static CropScreen crop(String imageUri) {
        // The "imageuri" extra carries either a plain file path or a content URI string. Idling
        // afterwards runs posted work, so the bitmap is loaded and the frame is sized before the
        // screen is returned.
        CropScreen screen = Robolectric.buildActivity(CropScreen.class, new Intent().putExtra("imageuri", imageUri)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Reads the overlay's private fields by name through ReflectionHelpers. The x and y values are
     * only compared when fixed is true, so free mode passes whatever ratio is still stored.
     */
    private static void assertRatio(CropImageView cropView, boolean fixed, int x, int y) {
        Object view = ReflectionHelpers.getField(cropView, "mCropOverlayView");
        assertEquals(fixed, ReflectionHelpers.getField(view, "mFixAspectRatio"));
        if (fixed) {
            assertEquals(x, (int) ReflectionHelpers.getField(view, "mAspectRatioX"));
            assertEquals(y, (int) ReflectionHelpers.getField(view, "mAspectRatioY"));
        }
    }

    @Test
    public void picksContentImageSetsRatiosAndSavesToEditScreen() throws IOException {
        File picked = jpeg("picked.jpg", 300, 200);
        // Builds a content URI through the app's FileProvider authority, so this test covers the
        // content branch rather than the path branch.
        String uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "telvalin.camerapose.provider", picked).toString();
        CropScreen screen = crop(uri);
        CropImageView cropView = screen.findViewById(R.id.iv_cropview);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_cropper_layout).getVisibility());
        assertEquals(300, ((Bitmap) ReflectionHelpers.getField(cropView, "mBitmap")).getWidth());
        // An image picked through a content URI is still on disk after loading, unlike the file
        // given by path in the frame test.
        assertTrue(picked.exists());

        screen.findViewById(R.id.rl_ration_16_9).performClick();
        assertRatio(cropView, true, 16, 9);
        screen.findViewById(R.id.rl_ration_9_16).performClick();
        assertRatio(cropView, true, 9, 16);
        screen.findViewById(R.id.rl_ration_3_2).performClick();
        assertRatio(cropView, true, 3, 2);
        screen.findViewById(R.id.rl_ration_1_1).performClick();
        assertRatio(cropView, true, 1, 1);
        screen.findViewById(R.id.rl_ratio_free).performClick();
        assertRatio(cropView, false, 0, 0);

        // Save stores the crop in BaseScreen, starts EditScreen, raises AdActivity.adCounter and
        // finishes the screen.
        screen.findViewById(R.id.saveBtn).performClick();
        Bitmap cropped = BaseScreen.getSavedBitmap();
        // The crop can never be wider than its 300-pixel source, and it must not be empty.
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 300);
        assertEquals(EditScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AdActivity.adCounter > 0);
        assertTrue(screen.isFinishing());
    }

    /** The frame keeps the image's shape: a wide image fills the width, a tall one the height. */
    @Test
    public void frameFitsWideAndTallImagesAndCloseFinishes() throws IOException {
        File wide = jpeg("wide.jpg", 400, 100);
        CropScreen screen = crop(wide.getPath());
        View main = screen.findViewById(R.id.main_layout);
        View frame = screen.findViewById(R.id.rl_cropresize);
        // The 400x100 image has ratio 4. A main area with a lower width-to-height ratio means the
        // image is the wider shape, so the frame takes the full width and a quarter of it as
        // height. For example, a main area 360 wide gives a 360x90 frame.
        assertTrue(main.getWidth() * 1f / main.getHeight() < 4f);
        assertEquals(main.getWidth(), frame.getLayoutParams().width);
        assertEquals(main.getWidth() / 4, frame.getLayoutParams().height);
        // The file given as a plain path is removed from storage once it has been loaded.
        assertFalse(wide.exists());

        // The 100x400 image is the mirror case: the frame fills the height and takes a quarter of
        // it as width.
        screen = crop(jpeg("tall.jpg", 100, 400).getPath());
        main = screen.findViewById(R.id.main_layout);
        frame = screen.findViewById(R.id.rl_cropresize);
        assertEquals(main.getHeight(), frame.getLayoutParams().height);
        assertEquals(main.getHeight() / 4, frame.getLayoutParams().width);

        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveWithAnImageThatDidNotLoadSaysSoAndStays() {
        // gone.jpg is never written, so no bitmap loads. Save then shows the "cannot retrieve"
        // toast and the activity stays open.
        CropScreen screen = crop(new File(Environment.getExternalStorageDirectory(), "gone.jpg").getPath());
        screen.findViewById(R.id.saveBtn).performClick();
        assertEquals(screen.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
