// Stand-in for the colour-picker library's wheel (not served): density rings of dots, hue by angle
// and saturation by ring; a touch picks the nearest dot's colour.
package colorwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WheelType {FLOWER, CIRCLE}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelType wheelType = WheelType.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setWheelType(WheelType wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = resolveSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics()), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private int dots(int ring) {
        return Math.max(1, ring * 6);
    }

    private int color(int ring, int dot) {
        return Color.HSVToColor(new float[]{dot * 360f / dots(ring), ring / (density - 1f), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 2f / density;
        for (int ring = 0; ring < density; ring++) {
            float dotRadius = wheelType == WheelType.FLOWER ? step * (0.3f + 0.4f * ring / (density - 1)) : step * 0.45f;
            for (int dot = 0; dot < dots(ring); dot++) {
                double angle = Math.toRadians(dot * 360.0 / dots(ring));
                float x = getWidth() / 2f + (float) (ring * step * Math.cos(angle));
                float y = getHeight() / 2f + (float) (ring * step * Math.sin(angle));
                int color = color(ring, dot);
                if (color == selectedColor) {
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(x, y, dotRadius * 1.4f, paint);
                }
                paint.setColor(color);
                canvas.drawCircle(x, y, dotRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / (getWidth() / 2f / density)));
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        selectedColor = color(ring, (int) Math.round(angle / 360 * dots(ring)) % dots(ring));
        invalidate();
        return true;
    }
}
