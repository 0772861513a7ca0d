/*
 * Robolectric tests for EditScreen's sticker and text tools. Each test opens the screen on a
 * 200x100 green bitmap placed in BaseScreen. AsyncTask work runs inline, and the helpers idle the
 * main looper after each click or touch so posted work and the click lock finish. Stickers and
 * texts become children of stickerLayer. Tests reach them as the last child or through
 * selectedViewId, and drive them with touch streams through the activity window, key events and
 * the colour picker dialog. Checks cover margins, flip, tint, handles, fonts, alignment, the "not
 * selected" toast and the saved file.
 */
package telvalin.camerapose.skyfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import appdata.AppState;
import colorwheel.ColorPickerView;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;
import telvalin.camerapose.skyfilter.customview.ClipArtView;
import telvalin.camerapose.skyfilter.customview.TextArtView;

/** The editor's stickers and text tools, through EditScreen as CropScreen opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditScreenStickerTextTest {
    /**
     * Built fresh in setUp for every test.
     */
    private EditScreen screen;

    @Before
    public void setUp() {
        TestApp.loadConfig();
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // Runs each AsyncTask's background work on the calling thread at once, instead of on a
        // pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApp.resetStorage();
        // Resets the static source bitmap before each build so EditScreen takes it from this
        // test's saved bitmap.
        EditScreen.sourceBitmap = null;
        Bitmap cropped = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        BaseScreen.setSavedBitmap(cropped);
        screen = Robolectric.buildActivity(EditScreen.class).setup().get();
        idle();
    }

    /** Also lets the one-second click lock run out. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Sent straight to the view with down and event times of 0, so x and y are in the view's
        // own coordinates and no window offset applies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** A finger through the activity's window: down at the view's middle, a move by dx, up. */
    private void finger(View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre. For example, a 100x60 view placed at (40, 300)
        // gives (90, 330).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Only DOWN uses x; MOVE and UP both sit at x + dx, so the whole drag of dx happens on
            // the move. One shared down time keeps all three events in one gesture.
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, action == MotionEvent.ACTION_DOWN ? x : x + dx, y, 0));
            // Each step moves the clock by 50 ms, so a call takes 150 ms. The text test uses two
            // calls in a row as a double tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Category 0, sticker 0; waits for the loader's thread and the view's fit. */
    private ClipArtView addSticker() throws InterruptedException {
        click(R.id.rl_stickers);
        screen.stickerCategoryList.performItemClick(null, 0, 0);
        idle();
        screen.stickerGrid.performItemClick(null, 0, 0);
        // A newly added sticker is the last child of stickerLayer.
        ClipArtView sticker = (ClipArtView) screen.stickerLayer.getChildAt(screen.stickerLayer.getChildCount() - 1);
        // Polls up to 100 times at 20 ms, about two seconds, until the loader thread has set the
        // drawable. The loop stops early once the drawable is set, and the sticker is returned
        // even if it never loads.
        for (int i = 0; i < 100 && image(sticker).getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return sticker;
    }

    private static ImageView image(ClipArtView sticker) {
        return sticker.findViewById(R.id.stikerimage);
    }

    /** Touches the open picker's wheel at its right edge (full red) and presses OK. */
    private static void pickRed() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = find(dialog.getWindow().getDecorView());
        // Touches the right edge of the wheel at half its height, then confirms the dialog with
        // its positive button.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Searches the view tree depth first for the first ColorPickerView, returning null if there is
     * none.
     */
    private static View find(View view) {
        if (view instanceof ColorPickerView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void stickerIsAddedMovedFlippedTintedDeselectedAndClosed() throws Exception {
        ClipArtView sticker = addSticker();
        // Draws the image view into a bitmap of its own size. Its centre pixel is then compared
        // with pixel (24, 24) of the sticker asset.
        Bitmap shown = Bitmap.createBitmap(image(sticker).getWidth(), image(sticker).getHeight(), Bitmap.Config.ARGB_8888);
        image(sticker).draw(new Canvas(shown));
        Bitmap asset = BitmapFactory.decodeStream(screen.getAssets().open("sticker_1/sticker_1_1.png"));
        assertEquals(asset.getPixel(24, 24), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // The sticker's position is its entity's leftMargin, so a drag of -10 must lower the
        // margin by exactly 10.
        int left = sticker.clipArtEntity.getLayoutParams().leftMargin;
        finger(image(sticker), -10);
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.close).getVisibility());
        assertEquals(left - 10, sticker.clipArtEntity.getLayoutParams().leftMargin);
        // The ring shown around the selected sticker does not take the second drag.
        finger(image(sticker), -10);
        assertEquals(left - 20, sticker.clipArtEntity.getLayoutParams().leftMargin);

        sticker.findViewById(R.id.flip).performClick();
        // Flipping mirrors the image by setting rotationY to 180.
        assertEquals(180f, image(sticker).getRotationY(), 0);
        sticker.findViewById(R.id.edit).performClick();
        pickRed();
        // The chosen tint colour is stored as the image view's tag.
        assertEquals(Color.RED, image(sticker).getTag());

        // A touch at (1, 1) on the image behind the sticker deselects it, which hides its close
        // handle.
        touch(screen.gestureView, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.INVISIBLE, sticker.findViewById(R.id.close).getVisibility());
        sticker.findViewById(R.id.close).performClick();
        // Close removes the sticker from its parent layer.
        assertNull(sticker.getParent());
    }

    @Test
    public void textIsAddedInTheFirstFontThenStyledOrRefusedWhenNoneIsSelected() {
        click(R.id.rl_text);
        // Opening the text row adds a text and selects it, and selectedViewId is the new
        // TextArtView's id.
        TextArtView text = (TextArtView) screen.findViewById(screen.selectedViewId);
        assertEquals(screen.fontFiles[0], text.textArtEntity.getFont());
        assertEquals(screen.getString(R.string.txt_double_tap_to_edit), text.textView.getText().toString());
        // A double tap enters edit mode, and typed keys reach the text's entity.
        finger(text.textView, 0);
        finger(text.textView, 0);
        assertTrue(text.textView.isFocused());
        for (int code : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I}) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        // Uses contains, so text around the typed letters does not fail the check; on failure the
        // message shows the entity's whole text.
        assertTrue(text.textArtEntity.getText(), text.textArtEntity.getText().contains("hi"));

        // Font item 1 applies fontFiles[1] to the selected text.
        screen.fontList.performItemClick(null, 1, 1);
        assertEquals(screen.fontFiles[1], text.textArtEntity.getFont());
        click(R.id.ll_textcolor);
        pickRed();
        assertEquals(Color.RED, text.textView.getCurrentTextColor());
        click(R.id.ll_textbgcolor);
        pickRed();
        assertEquals(Color.RED, ((ColorDrawable) text.findViewById(R.id.ivtextbackground).getBackground()).getColor());
        click(R.id.ll_alignleft);
        // Left alignment keeps the text vertically centred.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, text.getTextGravity());

        // Deselecting the text makes the colour tool show its custom toast instead of opening a
        // picker.
        touch(screen.gestureView, MotionEvent.ACTION_DOWN, 1, 1);
        click(R.id.ll_textcolor);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast);
        assertEquals("Text Not Selected.", toast.getText().toString());
        screen.fontList.performItemClick(null, 1, 1);
        // Clicking a font with nothing selected must leave the layer at two children.
        assertEquals(2, screen.stickerLayer.getChildCount());
    }

    @Test
    public void textRowClosesWithoutAddingAndATouchOnTheImageClosesTheFontList() {
        click(R.id.rl_text);
        // A second click closes the row, and the layer holds one child, so only the first click
        // added text.
        click(R.id.rl_text);
        assertEquals(1, screen.stickerLayer.getChildCount());
        click(R.id.rl_text);
        click(R.id.ll_addtext);
        assertEquals(View.VISIBLE, screen.fontList.getVisibility());
        int[] at = new int[2];
        screen.gestureView.getLocationInWindow(at);
        // A down event at (2, 2) inside gestureView, in window coordinates, closes the font list.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        idle();
        assertEquals(View.GONE, screen.fontList.getVisibility());
        // With nothing selected now, closing the row adds no text either.
        int texts = screen.stickerLayer.getChildCount();
        click(R.id.rl_text);
        assertEquals(texts, screen.stickerLayer.getChildCount());
        click(R.id.rl_text);
        // The back arrow hides the whole text panel.
        click(R.id.iv_back);
        assertEquals(View.GONE, screen.textLayout.getVisibility());
    }

    @Test
    public void doneSavesTheStickersAndTextWithTheirHandlesHidden() throws Exception {
        ClipArtView sticker = addSticker();
        // Touching the sticker selects it and shows its handles, which Done has to hide before the
        // canvas is saved.
        touch(image(sticker), MotionEvent.ACTION_DOWN, 100, 100);
        click(R.id.rl_text);
        click(R.id.iv_done);
        assertEquals(View.INVISIBLE, sticker.findViewById(R.id.close).getVisibility());
        // Done writes the canvas image to the file named by AppState.imagePath.
        Bitmap saved = BitmapFactory.decodeFile(AppState.imagePath);
        assertNotNull(saved);
        int[] at = new int[2];
        image(sticker).getLocationInWindow(at);
        int[] canvas = new int[2];
        screen.resizeLayout.getLocationInWindow(canvas);
        // Picks a point on the sticker: its horizontal centre, an eighth of its height down. The
        // point is shifted by resizeLayout's window position into the saved image's coordinates.
        int x = at[0] - canvas[0] + image(sticker).getWidth() / 2, y = at[1] - canvas[1] + image(sticker).getHeight() / 8;
        // The red channel must be within 16 of the asset's pixel (24, 24); the failure message
        // shows the saved pixel in hex.
        assertTrue(Integer.toHexString(saved.getPixel(x, y)), Math.abs(Color.red(saved.getPixel(x, y)) - Color.red(BitmapFactory.decodeStream(screen.getAssets().open("sticker_1/sticker_1_1.png")).getPixel(24, 24))) < 16);
    }
}
