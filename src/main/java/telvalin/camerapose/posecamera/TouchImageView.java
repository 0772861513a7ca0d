package telvalin.camerapose.posecamera;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The pose image over the camera preview. One finger drags it and two fingers pinch it; the
 * placement is kept in the image matrix, so PoseEffectView can draw the pose where it sits.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling is about the fingers' midpoint, so that point stays put. A factor of 1.1
                // grows the image by 10%.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until this switch, the layout's scale type places the image and the image matrix has no
        // effect.
        if (getScaleType() != ScaleType.MATRIX) {
            // The first touch takes over the layout's fit as the starting placement.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // Only one-finger moves drag, so a pinch does not also pan.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // When a finger lifts, the drag goes on from the finger that stays.
        int pointer = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // Saved on every event, including ACTION_DOWN, so the first move steps from the touch
        // point rather than from the last gesture.
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        return true;
    }
}
