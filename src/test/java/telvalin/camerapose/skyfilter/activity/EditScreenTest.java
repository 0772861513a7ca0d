/*
 * Robolectric tests for the EditScreen editor on a 360x640 dp phone shape. Each test opens the
 * screen on a 200x100 green bitmap with a black disc at its centre, placed in BaseScreen. It then
 * drives tool rows, list items, seek bars and touches. The checks read state the screen exposes:
 * the GPUImage filter group in filterChain, the light and overlay bitmaps, the bitmaps shown in
 * gestureView, and layout sizes. The static sourceBitmap is cleared first and AsyncTask work runs
 * inline, so results are ready once the main looper is idled. Back navigation, compare, and saving
 * before Save_Screen opens are covered too.
 */
package telvalin.camerapose.skyfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

import appdata.AppState;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import telvalin.camerapose.CommonData.Save_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;

@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    @Before
    public void setUp() {
        TestApp.loadConfig();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Background work runs at once; onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApp.resetStorage();
        // Resets the static source bitmap so each open() builds from its own saved bitmap.
        EditScreen.sourceBitmap = null;
        // A phone's shape: the canvas area is taller than wide with a panel open.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
    }

    /** Also lets the one-second click lock run out. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A 200x100 green picture with a black disc in the middle, as CropScreen hands it on. */
    private static EditScreen open() {
        Bitmap cropped = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        // A default Paint fills opaque black, so the disc of radius 30 spans x 70 to 130 and y 20
        // to 80.
        new Canvas(cropped).drawCircle(100, 50, 30, new Paint());
        BaseScreen.setSavedBitmap(cropped);
        EditScreen screen = Robolectric.buildActivity(EditScreen.class).setup().get();
        idle();
        return screen;
    }

    private static void click(EditScreen screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Sent straight to the view with times of 0 and without idling, so x and y are view
        // coordinates and callers idle as needed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger's tap through the activity's window on the middle of the view; takes 100 ms. */
    private static void tap(EditScreen screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events land on the view's centre in window coordinates, share one down time,
            // and are 50 ms apart.
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Drags the bar by hand to its right end. */
    private static void dragToEnd(SeekBar bar) {
        // Pressing the last pixel jumps the bar to its maximum, and lifting there completes the
        // change.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        idle();
    }

    private static Bitmap shown(ImageView view) {
        // The cast fails if the view shows anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static List<GPUImageFilter> chain(EditScreen screen) {
        // filterChain is a GPUImageFilterGroup; its filter list is the ordered chain that tests
        // index into.
        return ((GPUImageFilterGroup) screen.filterChain).getFilters();
    }

    @Test
    public void opensSizedToTheCroppedBitmapWithTheAssetStrips() {
        EditScreen screen = open();
        assertFalse(screen.isFinishing());
        // The 200x100 bitmap has ratio 2, so the canvas takes the full width and half of it as
        // height.
        assertEquals(screen.mainLayout.getWidth(), screen.resizeLayout.getWidth());
        assertEquals(screen.mainLayout.getWidth() / 2, screen.resizeLayout.getHeight());
        // With no edits applied, gestureView shows the very bitmap CropScreen handed on.
        assertSame(BaseScreen.getSavedBitmap(), shown(screen.gestureView));
        assertEquals(5, screen.fxList.getAdapter().getCount());
        assertEquals(3, screen.lightList.getAdapter().getCount());
        assertEquals(3, screen.overlayList.getAdapter().getCount());
        assertEquals(9, screen.stickerCategoryList.getAdapter().getCount());
        // Every fx file has a matching config file at the same index.
        assertEquals(screen.fxFiles.length, screen.filterConfigFiles.length);
    }

    @Test
    public void finishesWithoutASavedBitmap() {
        BaseScreen.setSavedBitmap(null);
        // With no saved bitmap, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(EditScreen.class).setup().get().isFinishing());
    }

    @Test
    public void stripScrollsByDragAndATapPicksTheItemUnderIt() {
        EditScreen screen = open();
        click(screen, R.id.rl_stickers);
        View strip = screen.stickerCategoryList;
        // Dragging from x 300 to 100 moves the finger 200 px, which scrolls the strip by 200.
        touch(strip, MotionEvent.ACTION_DOWN, 300, 10);
        touch(strip, MotionEvent.ACTION_MOVE, 250, 10);
        touch(strip, MotionEvent.ACTION_MOVE, 100, 10);
        touch(strip, MotionEvent.ACTION_UP, 100, 10);
        assertEquals(200, strip.getScrollX());
        // Items are 64 px wide: x 10 + 200 scrolled is the fourth category.
        touch(strip, MotionEvent.ACTION_DOWN, 10, 10);
        touch(strip, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(screen.getString(R.string.sticker_4), screen.stickerAdapter.getAssetPath());
        // Category 4 holds two stickers.
        assertEquals(2, screen.stickerGrid.getAdapter().getCount());
        // Two quick taps on two items, 100 ms apart: the second is not lost to a double tap. Frames
        // wait for the clock, so the grid's fade does not move time on between the taps.
        ShadowChoreographer.setPaused(true);
        tap(screen, ((ViewGroup) strip).getChildAt(4));
        // Children are the categories in order, so child 5 is the sixth one, sticker_6.
        tap(screen, ((ViewGroup) strip).getChildAt(5));
        assertEquals(screen.getString(R.string.sticker_6), screen.stickerAdapter.getAssetPath());
    }

    @Test
    public void fxItemAppliesItsConfigAndItemZeroClearsIt() {
        EditScreen screen = open();
        click(screen, R.id.rl_fx);
        assertEquals(View.VISIBLE, screen.fxLayout.getVisibility());
        screen.fxList.performItemClick(null, 1, 1);
        idle();
        // Fx item 1 builds activeFilter from its config file: a group of 12 filters whose second
        // is a brightness filter.
        List<GPUImageFilter> fx = screen.activeFilter.getFilters();
        assertTrue(fx.get(1) instanceof GPUImageBrightnessFilter);
        assertEquals(12, fx.size());
        // The chain holds only the active fx group.
        assertEquals(List.of(screen.activeFilter), chain(screen));
        assertSame(screen.filteredBitmap, shown(screen.gestureView));

        screen.fxList.performItemClick(null, 0, 0);
        idle();
        // Item 0 clears the active fx, leaving the chain empty.
        assertNull(screen.activeFilter);
        assertTrue(chain(screen).isEmpty());
    }

    @Test
    public void lightAndOverlayAreScaledInWithTheirLevelsAndItemZeroRemovesThem() {
        EditScreen screen = open();
        click(screen, R.id.rl_texture);
        screen.lightList.performItemClick(null, 2, 2);
        idle();
        // light_2 is a disc of alpha 160, drawn at level 4 (alpha 200).
        assertEquals(200, screen.lightBitmap.getWidth());
        // 160 * 200 / 255 is about 125, with a tolerance of 1.
        assertEquals(160 * 200 / 255, Color.alpha(screen.lightBitmap.getPixel(100, 50)), 1);
        assertSame(screen.lightBitmap, ((GPUImageScreenBlendFilter) chain(screen).get(0)).bitmap);
        assertEquals(View.VISIBLE, screen.opacitySeekContainer.getVisibility());
        dragToEnd(screen.opacitySeekBar);
        assertEquals(6, screen.lightLevel);
        // At level 6 the disc keeps its full asset alpha of 160.
        assertEquals(160, Color.alpha(screen.lightBitmap.getPixel(100, 50)), 1);

        click(screen, R.id.rl_overlays);
        screen.overlayList.performItemClick(null, 1, 1);
        idle();
        assertEquals(View.VISIBLE, screen.overlaySeekContainer.getVisibility());
        // The overlay is scaled to the source's 100-pixel height.
        assertEquals(100, screen.overlayBitmap.getHeight());
        // The overlay blend sits second in the chain, after the light's screen blend.
        assertSame(screen.overlayBitmap, ((GPUImageOverlayBlendFilter) chain(screen).get(1)).bitmap);
        dragToEnd(screen.overlaySeekBar);
        assertEquals(6, screen.overlayStrength);

        // Item 0 in both lists removes both layers, which empties the chain.
        screen.overlayList.performItemClick(null, 0, 0);
        click(screen, R.id.rl_texture);
        screen.lightList.performItemClick(null, 0, 0);
        idle();
        assertNull(screen.overlayBitmap);
        assertNull(screen.lightBitmap);
        assertTrue(chain(screen).isEmpty());
    }

    @Test
    public void smoothBarSmoothsACopyOfTheSource() {
        EditScreen screen = open();
        click(screen, R.id.rl_smooth);
        dragToEnd(screen.smoothSeekBar);
        // The bar's right end gives a strength of 10.
        assertEquals(10f, screen.smoothStrength, 0f);
        // The disc's edge is blended with the green around it; the source is untouched.
        assertTrue(Color.green(shown(screen.gestureView).getPixel(66, 50)) < 250);
        assertTrue(Color.green(shown(screen.gestureView).getPixel(74, 50)) > 5);
        // The source pixel at x 66 is still pure green.
        assertEquals(Color.GREEN, EditScreen.sourceBitmap.getPixel(66, 50));
        assertSame(screen.filteredBitmap, shown(screen.gestureView));
    }

    @Test
    public void blurOvalIsPunchedWhereTheImageIsTouchedAndReset() {
        EditScreen screen = open();
        click(screen, R.id.rl_blur_circle);
        click(screen, R.id.ll_oval_xs);
        // The smallest size sets the radius to 100 bitmap pixels divided by displayScale.
        assertEquals(100 / screen.displayScale, screen.ovalRadius, 0.01f);
        touch(screen.gestureView, MotionEvent.ACTION_DOWN, 80, 40);
        // 80 view pixels over 320 for 200 bitmap pixels: the hole is centred at x 50.
        assertEquals(0, Color.alpha(screen.blurredOvalBitmap.getPixel(50, 25)));
        // The touch y of 40 maps to bitmap y 25 the same way. The far corner, outside the hole,
        // keeps full alpha.
        assertEquals(255, Color.alpha(screen.blurredOvalBitmap.getPixel(199, 99)));
        assertTrue(screen.ovalApplied);
        // While the oval is applied, gestureView shows the mask bitmap.
        assertSame(screen.ovalMaskBitmap, shown(screen.gestureView));

        // Reset drops the flag and the mask, and the view returns to filteredBitmap.
        click(screen, R.id.ll_oval_reset);
        assertFalse(screen.ovalApplied);
        assertNull(screen.ovalMaskBitmap);
        assertSame(screen.filteredBitmap, shown(screen.gestureView));
    }

    @Test
    public void ratiosRelayoutTheCanvasAndTheFramedImageMoves() {
        EditScreen screen = open();
        int width = screen.mainLayout.getWidth();
        click(screen, R.id.rl_instagram);
        click(screen, R.id.ll_ratio_insta);
        // The square ratio makes the canvas as tall as it is wide.
        assertEquals(width, screen.resizeLayout.getHeight());
        click(screen, R.id.ll_ratio_original);
        assertEquals(width / 2, screen.resizeLayout.getHeight());

        // The rectangle ratio also gives a square canvas, and adds a movable image over
        // rectBitmap, whose centre pixel is transparent.
        click(screen, R.id.ll_ratio_rectangle);
        assertEquals(width, screen.resizeLayout.getHeight());
        assertEquals(View.VISIBLE, screen.moveImage.getVisibility());
        assertSame(screen.rectBitmap, shown(screen.gestureView));
        assertEquals(0, Color.alpha(screen.rectBitmap.getPixel(width / 2, width / 2)));
        float x = screen.moveImage.getX();
        touch(screen.moveImage, MotionEvent.ACTION_DOWN, 10, 10);
        touch(screen.moveImage, MotionEvent.ACTION_MOVE, 40, 30);
        // Moving from (10, 10) to (40, 30) shifts the image's x by 30; y is not checked.
        assertEquals(x + 30, screen.moveImage.getX(), 0.01f);
    }

    @Test
    public void compareShowsTheSourceWhileHeld() {
        EditScreen screen = open();
        // While the compare button is held, originalGestureView shows the untouched source;
        // lifting hides it again.
        touch(screen.originalImageView, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, screen.originalGestureView.getVisibility());
        assertSame(EditScreen.sourceBitmap, shown(screen.originalGestureView));
        touch(screen.originalImageView, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, screen.originalGestureView.getVisibility());
    }

    @Test
    public void backClosesSubPanelThenPanelThenAsksToDiscard() {
        EditScreen screen = open();
        click(screen, R.id.rl_stickers);
        screen.stickerCategoryList.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, screen.stickerGrid.getVisibility());
        // Back first closes the sticker grid, then the sticker panel, and only then asks whether
        // to discard.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.stickerGrid.getVisibility());
        assertEquals(View.VISIBLE, screen.stickersLayout.getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, screen.stickersLayout.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms discarding, which finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doneSavesTheCanvasAndOpensSaveScreen() {
        EditScreen screen = open();
        click(screen, R.id.iv_done);
        Bitmap saved = BitmapFactory.decodeFile(AppState.imagePath);
        // The saved file matches the canvas size. Its corner is green and its centre is the dark
        // disc.
        assertEquals(screen.resizeLayout.getWidth(), saved.getWidth());
        assertEquals(screen.resizeLayout.getHeight(), saved.getHeight());
        assertTrue(Color.green(saved.getPixel(1, 1)) > 200);
        assertTrue(Color.green(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)) < 50);
        assertEquals(Save_Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
