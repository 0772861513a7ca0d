package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with the finger. The offset between the view and the finger taken at
 * ACTION_DOWN is kept while the finger moves.
 */
public class MoveGestureListener implements View.OnTouchListener {
    private float offsetX;
    private float offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the view moves under the finger, which would
            // shift its local coordinates each step.
            offsetX = view.getX() - motionEvent.getRawX();
            offsetY = view.getY() - motionEvent.getRawY();
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setX(motionEvent.getRawX() + offsetX);
            view.setY(motionEvent.getRawY() + offsetY);
        }
        // Every event is consumed, so the view gets no click.
        return true;
    }
}
