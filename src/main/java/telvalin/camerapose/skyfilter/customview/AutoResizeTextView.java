/*
 * Refits the text size each time the text, the view size, the maximum or the minimum changes, and
 * every one of these goes through refitText. refitText binary-searches whole pixel sizes, measures
 * the wrapped height with StaticLayout and can cache the result for each typeface and text.
 */
package telvalin.camerapose.skyfilter.customview;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Editable text that shrinks its text size to fit its box: the largest size, from the one set by
 * setTextSize down to the min size, at which the wrapped text is no taller than the box.
 */
public class AutoResizeTextView extends EditText {
    /**
     * The key is the typeface plus the text; the cache is cleared on each size change because a
     * fit holds only for one box.
     */
    private final HashMap<String, Float> sizeCache = new HashMap<>();
    private boolean enableSizeCache;
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the attributes becomes the upper bound until setTextSize changes it.
        maxTextSize = getTextSize();
    }

    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
    }

    public void setMinTextSize(float size) {
        // The minimum is given in sp and stored in pixels, the unit that the search uses.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        refitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        refitText();
    }

    public void refitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout the box has no size, so nothing is fitted; onSizeChanged calls
        // this again once the size is known.
        if (width <= 0 || height <= 0) return;
        String text = getText().toString();
        String key = getTypeface() + "/" + text;
        Float size = enableSizeCache ? sizeCache.get(key) : null;
        if (size == null) {
            TextPaint paint = new TextPaint(getPaint());
            // high is never below low, so a minimum above the maximum yields the minimum.
            int low = (int) Math.ceil(minTextSize), high = Math.max(low, (int) maxTextSize);
            while (low < high) {
                // Rounds mid upward so that setting low to mid always makes progress: with low 10
                // and high 11 it tries 11, and either branch then ends the loop.
                int mid = (low + high + 1) / 2;
                paint.setTextSize(mid);
                if (StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build().getHeight() <= height) low = mid;
                else high = mid - 1;
            }
            size = (float) low;
            if (enableSizeCache) sizeCache.put(key, size);
        }
        // Calls super so that this override does not reset maxTextSize to the fitted size, which
        // would ratchet the limit down.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeCache.clear();
        refitText();
    }
}
