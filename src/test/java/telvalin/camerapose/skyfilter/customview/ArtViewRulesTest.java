/*
 * Checks how ClipArtView and TextArtView react to touches on their image, zoom, rotate and flip
 * handles inside a 1000x1000 RelativeLayout, reading results from layout params, view rotation and
 * the backing entity. setUp builds a plain activity, the parent and a ClipArtConfig sized to match
 * it. addClipArt attaches a 200x200 sticker at the origin. touch sends an event straight to a
 * view, while dragTurned routes one through the activity's window so the hit view and local
 * coordinates come from the turned layout. Margins serve as positions, and zoom results are
 * compared against limits derived from the 1000 px sizes or the display width.
 */
package telvalin.camerapose.skyfilter.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import clipart.ClipArtConfig;
import clipart.entity.ClipArtEntity;
import clipart.entity.TextArtEntity;
import telvalin.camerapose.R;

/** The rules that dragging, zooming, rotating and flipping stickers and text rest on. */
@RunWith(RobolectricTestRunner.class)
public class ArtViewRulesTest {
    private Activity activity;
    private RelativeLayout parent;
    private ClipArtConfig config;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new RelativeLayout(activity);
        activity.setContentView(parent, new ViewGroup.LayoutParams(1000, 1000));
        // Both sizes match the parent, and the zoom limits worked out below (1000 / 7, 1000 + 1000
        // / 4) use 1000.
        config = ClipArtConfig.create(activity, new int[]{1000, 1000}, new int[]{1000, 1000});
    }

    /** A 200x200 sticker at (0,0) in the 1000x1000 parent. */
    private ClipArtView addClipArt(ClipArtEntity entity) {
        // The 10x10 bitmap is only content; the view's size comes from the 200x200 layout params.
        entity.setBitmap(activity, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        entity.setLayoutParams(new RelativeLayout.LayoutParams(200, 200));
        ClipArtView view = new ClipArtView(activity, config);
        view.setClipArtEntity(entity);
        parent.addView(view);
        // Idles so layout posted by addView has run before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void touch(View view, int action, float rawX, float rawY) {
        // The event goes straight to the view with no window offset, so its x and y equal its raw
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    private static int left(View view) {
        // Position is kept as the RelativeLayout left margin, not as a translation.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    @Test
    public void dragLetsAtMostHalfTheStickerLeaveTheParent() {
        ClipArtEntity entity = new ClipArtEntity("assets://sticker.png");
        ClipArtView view = addClipArt(entity);
        View image = view.findViewById(R.id.stikerimage);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 1, 100);
        // Down at x 100, then a move to 1 shifts the view by -99, so 99 of its 200 px hang past
        // the left edge.
        assertEquals(-99, left(view));
        touch(image, MotionEvent.ACTION_MOVE, 0, 100);
        // A move to 0 would give -100, exactly half outside, and the margin stays at -99; likewise
        // 1000 on the right would give 900, and the margin stays at 899.
        assertEquals(-99, left(view));
        touch(image, MotionEvent.ACTION_MOVE, 999, 100);
        assertEquals(899, left(view));
        touch(image, MotionEvent.ACTION_MOVE, 1000, 100);
        assertEquals(899, left(view));
        // The entity's own params carry the same margin, so the drag is written back to the
        // entity.
        assertEquals(899, entity.getLayoutParams().leftMargin);
    }

    @Test
    public void zoomKeepsTheStickerWidthWithinTheCanvasBounds() {
        ClipArtView view = addClipArt(new ClipArtEntity("assets://sticker.png"));
        View zoom = view.findViewById(R.id.zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(zoom, MotionEvent.ACTION_MOVE, 100, 0);
        assertEquals(400, view.getLayoutParams().width);
        // Width grows by twice dx and the left margin moves by -dx, so the centre stays at x 100
        // (0 + 200 / 2 before, -100 + 400 / 2 after).
        assertEquals(-100, left(view));
        // dx is taken from the down point, not the previous move: 200 + 2 × 600 = 1400.
        touch(zoom, MotionEvent.ACTION_MOVE, 600, 0);   // 1400 > 1000 + 1000 / 4
        assertEquals(400, view.getLayoutParams().width);
        touch(zoom, MotionEvent.ACTION_MOVE, -30, 0);   // 140 < 1000 / 7
        assertEquals(400, view.getLayoutParams().width);
        touch(zoom, MotionEvent.ACTION_MOVE, -25, 0);
        // -25 gives 200 - 50 = 150, just above 1000 / 7 ≈ 142.9, so it is accepted.
        assertEquals(150, view.getLayoutParams().width);
    }

    @Test
    public void textZoomKeepsTheBoxWithinAFifthAndTheWholeScreenWidth() {
        // Text zoom limits come from the display width rather than from the config sizes.
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        TextArtEntity entity = new TextArtEntity(null);
        entity.setLayoutParams(new RelativeLayout.LayoutParams(screen / 2, screen / 2));
        TextArtView view = new TextArtView(activity, config);
        view.setTextArtEntity(entity);
        parent.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        View zoom = view.findViewById(R.id.zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(zoom, MotionEvent.ACTION_MOVE, screen / 4, 0);   // grows to the whole width
        // A quarter of the screen each way adds exactly the whole width, and this is refused, so
        // the limit excludes the full width itself.
        assertEquals(screen / 2, view.getLayoutParams().width);
        // Half minus two fifths leaves a tenth of the screen, below the fifth allowed.
        touch(zoom, MotionEvent.ACTION_MOVE, -screen / 5, 0);   // shrinks below a fifth
        assertEquals(screen / 2, view.getLayoutParams().width);
        touch(zoom, MotionEvent.ACTION_MOVE, screen / 8, 0);
        // Three quarters of the screen is accepted; for a 480 px display that is 240 + 2 × 60 =
        // 360.
        assertEquals(screen / 2 + 2 * (screen / 8), view.getLayoutParams().width);
    }

    /** A finger through the window: down on the middle of a view turned 90 degrees, a move by dx, up. */
    private void dragTurned(View view, int dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);   // the view's top-left corner, turned to its top-right
        // Turned 90° about its centre, the w×h view's centre lies half its height left of and half
        // its width below the reported corner.
        float x = at[0] - view.getHeight() / 2f, y = at[1] + view.getWidth() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Sent through the activity, so the window picks the view under (x, y) and maps the
            // point into the turned view's coordinates; only the move and the up are shifted by
            // dx.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x : x + dx, y, 0));
        }
    }

    @Test
    public void zoomOnAStickerOrTextTurned90DegreesResizesItAlongItsOwnAxes() {
        ClipArtView clip = addClipArt(new ClipArtEntity("assets://sticker.png"));
        clip.setRotationAngle(90);
        dragTurned(clip.findViewById(R.id.stikerimage), 0);   // a tap shows the handles
        // Height grows by 2 × 50 to 300, and width stays 200.
        dragTurned(clip.findViewById(R.id.zoom), -50);   // left is along the turned sticker's height
        assertEquals(200, clip.getLayoutParams().width);
        assertEquals(300, clip.getLayoutParams().height);
        // Removed so that only the text view can receive the next touches.
        parent.removeView(clip);

        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        TextArtEntity entity = new TextArtEntity(null);
        entity.setLayoutParams(new RelativeLayout.LayoutParams(screen / 2, screen / 2));
        entity.setRotation(90);
        TextArtView text = new TextArtView(activity, config);
        text.setTextArtEntity(entity);
        parent.addView(text);
        shadowOf(Looper.getMainLooper()).idle();
        dragTurned(text.findViewById(R.id.zoom), -screen / 8);
        assertEquals(screen / 2, text.getLayoutParams().width);
        // Turned 90°, a leftward drag of screen / 8 grows the height by twice that and keeps the
        // width.
        assertEquals(screen / 2 + 2 * (screen / 8), text.getLayoutParams().height);
    }

    @Test
    public void rotateAddsTheTurnAndWrapsTo0To359() {
        ClipArtEntity entity = new ClipArtEntity("assets://sticker.png");
        ClipArtView view = addClipArt(entity);
        // Starting at 350 makes the first turn cross 360 and wrap.
        view.setRotationAngle(350);
        View rotate = view.findViewById(R.id.rotate);
        int[] at = new int[2];
        parent.getLocationOnScreen(at);
        // The parent's screen origin plus (200, 100) lies right of the sticker's centre at (100,
        // 100); screen positions are used because the rotate handle works from raw coordinates.
        touch(rotate, MotionEvent.ACTION_DOWN, at[0] + 200, at[1] + 100);   // right of the centre
        touch(rotate, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 200);   // below it: +90
        // Below the centre is +90 from the down direction: 350 + 90 = 440, which wraps to 80.
        assertEquals(80f, view.getRotation(), 0);
        touch(rotate, MotionEvent.ACTION_MOVE, at[0] + 100, at[1]);          // above it: -90
        // Above the centre is -90 from the down direction: 350 - 90 = 260, already within 0–359.
        assertEquals(260f, view.getRotation(), 0);
        assertEquals(260f, entity.getRotation(), 0);
    }

    @Test
    public void flipIsRestoredFromTheEntityAndToggledInIt() {
        ClipArtEntity clip = new ClipArtEntity("assets://sticker.png");
        clip.toggleFlip();
        ClipArtView clipView = addClipArt(clip);
        // Flip was toggled on the entity before the view existed, so setClipArtEntity must restore
        // it as a 180° Y rotation of the image.
        assertEquals(180f, clipView.findViewById(R.id.stikerimage).getRotationY(), 0);
        assertTrue(clip.isFlipped());
        clipView.findViewById(R.id.flip).performClick();
        assertEquals(0f, clipView.findViewById(R.id.stikerimage).getRotationY(), 0);
        assertFalse(clip.isFlipped());

        TextArtEntity text = new TextArtEntity(null);
        text.toggleMirror();
        TextArtView textView = new TextArtView(activity, config);
        textView.setTextArtEntity(text);
        // The text mirror is restored the same way, on the inner AutoResizeTextView.
        assertEquals(180f, textView.textView.getRotationY(), 0);
        assertTrue(text.isMirror());
        textView.findViewById(R.id.flip).performClick();
        assertFalse(text.isMirror());
    }

    @Test
    public void autoResizeTextShrinksToFitItsBoxButNotBelowTheMinSize() {
        TextArtView art = new TextArtView(activity, config);
        art.setTextArtEntity(new TextArtEntity(null));
        parent.addView(art, new RelativeLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        AutoResizeTextView text = art.textView;
        int width = text.getWidth(), height = text.getHeight();
        // Only requires the fitted size to end below 400 px; the exact size depends on the text
        // and box.
        assertTrue(text.getTextSize() < 400);
        // Re-lays out the current text at the view's width with its own paint, and that layout
        // must fit within the view's height.
        assertTrue(height(text, width) <= height);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        text.setText("ab");
        assertEquals(40f, text.getTextSize(), 0);   // fits at the size set: no growing past it
        text.setText("a long text that cannot fit in the box at any size. ".repeat(40));
        // 2080 characters cannot fit, so the size stops at 8 sp, converted to pixels through
        // scaledDensity, within half a pixel; at a scaledDensity of 2 that is 16 px.
        assertEquals(8f * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5f);
    }

    private static int height(AutoResizeTextView text, int width) {
        CharSequence s = text.getText();
        // Builds the layout the view would use for this text at that width and returns its height;
        // StaticLayout.Builder needs API 23 or later.
        return StaticLayout.Builder.obtain(s, 0, s.length(), text.getPaint(), width).build().getHeight();
    }
}
