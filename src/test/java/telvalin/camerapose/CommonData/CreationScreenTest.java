/*
 * Drives Creation_Screen through Robolectric against files the tests write themselves. It checks
 * which images the screen lists, in what order, and what zoom, share and delete do to the list and
 * to the files. setUp resets storage and picks sky mode before each test. The screen fills the
 * static Creation_Screen.imagePaths, which the asserts read directly. The row and answer helpers
 * idle the main looper after acting, so layout and dialog callbacks have run before anything is
 * checked.
 */
package telvalin.camerapose.CommonData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import appdata.AppConstants;
import appdata.AppState;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CreationScreenTest {

    private File skyDir;

    @Before
    public void setUp() {
        TestApp.loadConfig();
        TestApp.resetStorage();
        // dataType selects which folder the screen lists; the second test switches it to posedata.
        AppState.dataType = "skydata";
        skyDir = new File(AppConstants.baseDir + "/" + AppConstants.appFolder + "/" + AppConstants.subFolder);
    }

    /** Writes a JPEG or PNG of varied pixels, well over 1024 bytes. */
    private static File image(File file) throws IOException {
        file.getParentFile().mkdirs();
        int[] pixels = new int[100 * 100];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced opaque and the low 24 bits vary with the index, so the picture does
            // not compress to a tiny file and stays above the size limit checked below.
            pixels[i] = 0xFF000000 | (i * 7919 * 31337) & 0xFFFFFF;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension, so 3000.png is a real PNG while the others are
            // JPEGs.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void bytes(File file, int count) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[count]);
        }
    }

    private static View row(Creation_Screen screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.rv_mycreation);
        // Idling first lets the RecyclerView lay out; without it findViewHolderForAdapterPosition
        // returns null for a row not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The dialog's click handler, and any list update it posts, run only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsImagesNewestFirstThenZoomsSharesAndDeletes() throws IOException {
        File oldest = image(new File(skyDir, "1000.jpg"));
        File middle = image(new File(skyDir, "2000.jpeg"));
        File newest = image(new File(skyDir, "3000.png"));
        // This file has exactly 1024 bytes and is not listed, so the size cut-off excludes 1024
        // itself.
        bytes(new File(skyDir, "4000.jpg"), 1024);   // too small: partial or empty
        bytes(new File(skyDir, "5000.txt"), 4096);   // not an image name

        Creation_Screen screen = Robolectric.buildActivity(Creation_Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The files are written oldest first and named in rising order, so newest first is their
        // reverse either way; the short file and the .txt file are absent.
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath(), oldest.getPath()), Creation_Screen.imagePaths);
        RecyclerView list = screen.findViewById(R.id.rv_mycreation);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.noimage).getVisibility());

        row(screen, 0, R.id.iv_creationimage).performClick();
        ImageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.iv_creationzoom);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(zoom.getDrawable());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1 is 2000.jpeg because the list is newest first.
        row(screen, 1, R.id.imgShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("telvalin.camerapose.provider", stream.getAuthority());
        // Opening the stream shows the provider resolves the content uri back to the real file,
        // not merely that a uri was built.
        assertNotNull(screen.getContentResolver().openInputStream(stream));
        assertTrue(stream.getPath().endsWith("/2000.jpeg"));

        row(screen, 0, R.id.imgDelete).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(newest.exists());
        // Delete asks first, and cancelling leaves both the file and the list unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newest.exists());
        assertEquals(3, Creation_Screen.imagePaths.size());

        row(screen, 0, R.id.imgDelete).performClick();
        // Confirming removes the file from disk and its entry from imagePaths, and the adapter
        // shrinks to match.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newest.exists());
        assertEquals(Arrays.asList(middle.getPath(), oldest.getPath()), Creation_Screen.imagePaths);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.noimage).getVisibility());

        // Position 0 is used twice because each confirmed delete moves the remaining entry up to
        // 0.
        screen.delete(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        screen.delete(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(oldest.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // With the list empty, the placeholder view becomes visible again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void poseModeListsTheDcimAppFolder() throws IOException {
        // A sky image is written too, to show that pose mode ignores the sky folder.
        image(new File(skyDir, "1000.jpg"));
        File pose = image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera Pose/2000.jpg"));
        AppState.dataType = "posedata";

        Creation_Screen screen = Robolectric.buildActivity(Creation_Screen.class).setup().get();
        assertEquals(Arrays.asList(pose.getPath()), Creation_Screen.imagePaths);
        assertEquals(View.GONE, screen.findViewById(R.id.noimage).getVisibility());

        assertTrue(pose.delete());
        // A new screen rescans the folder; with its only file gone, the list is empty and the
        // placeholder shows.
        screen = Robolectric.buildActivity(Creation_Screen.class).setup().get();
        assertEquals(0, Creation_Screen.imagePaths.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noimage).getVisibility());
    }
}
