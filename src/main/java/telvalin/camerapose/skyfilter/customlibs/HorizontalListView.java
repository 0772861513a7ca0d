/*
 * Lays every adapter item side by side in one row inside onLayout and scrolls that row with
 * scrollX; no views are recycled. Adapter changes go through the observer, which sets dataChanged
 * and requests a layout, and the next onLayout rebuilds every child. Touches go to a
 * GestureDetector: a drag calls scrollTo directly, while a fling starts the Scroller that
 * computeScroll steps each frame. Every one of these paths passes through the clamped scrollTo.
 */
package telvalin.camerapose.skyfilter.customlibs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal AdapterView: the adapter's items stand in one row, a drag or fling scrolls the row,
 * and a tap on an item goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Set by the observer; while it is true, the next layout throws away and recreates every
     * child.
     */
    private boolean dataChanged;
    /**
     * Sum of the children's measured widths, recomputed in each onLayout; it bounds both scrolling
     * and flinging.
     */
    private int rowWidth;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the row stays under the finger.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, positive when the finger moves
                // left, so adding it moves the content along with the finger.
                scrollTo(getScrollX() + (int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the scroll position moves opposite to the
                // finger. The bounds run from 0 to rowWidth minus the width: a 1000 px row in a
                // 400 px view gives a maximum of 600, and Math.max keeps a short row from giving a
                // negative maximum.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, Math.max(0, rowWidth - getWidth()), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The tap x is in view coordinates but child edges are in row coordinates, so
                    // scrollX is added: a tap at 50 with scrollX 300 hits the child that covers
                    // 350.
                    if (e.getX() + getScrollX() >= child.getLeft() && e.getX() + getScrollX() < child.getRight()) {
                        // The child index equals the adapter position, because onLayout adds one
                        // child per item in adapter order.
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Starts the new adapter at the front, then calls the observer so that the next layout
        // builds the new items.
        scrollTo(0, 0);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    // Keeps the row inside the view: 0 to the part of the row that does not fit.
    @Override
    public void scrollTo(int x, int y) {
        // Math.min is applied before Math.max, so a row narrower than the view (300 px in 400 px
        // gives -100) ends at 0.
        super.scrollTo(Math.max(0, Math.min(x, rowWidth - getWidth())), 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the fling runs; each frame applies the current
        // position and asks for another frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                // The true argument is preventRequestLayout, which stops adding children inside
                // onLayout from asking for yet another layout.
                addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
            }
        }
        int height = bottom - top;
        rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A positive fixed width is measured exactly. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // become 0 with UNSPECIFIED, so the child picks its own width. The height is always
            // forced to the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Each child starts where the last one ended: widths 64, 64 and 80 give lefts 0, 64
            // and 128 and a rowWidth of 208.
            child.layout(rowWidth, 0, rowWidth + child.getMeasuredWidth(), height);
            rowWidth += child.getMeasuredWidth();
        }
        // Clamps the current scroll again, since the rebuilt row may be shorter than before.
        scrollTo(getScrollX(), 0);
    }
}
