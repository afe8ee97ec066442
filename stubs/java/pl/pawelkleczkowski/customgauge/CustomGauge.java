// Stand-in for the CustomGauge library (pl.pawelkleczkowski.customgauge), which no registry here
// serves: an arc gauge view with only the members that the app calls.
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomGauge extends View {
    private int startValue = 0;
    private int endValue = 100;
    private int value = 0;
    private int pointStartColor = 0xFF2196F3;
    private int pointEndColor = 0xFF2196F3;
    private int trackColor = 0xFFDDDDDD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CustomGauge(Context context) {
        super(context);
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        // The attributes are not read, so the values, angles and colours keep the defaults above;
        // the library instead takes its gauge settings from the layout's XML attributes.
        super(context, attrs);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
        invalidate();
    }

    public void setPointStartColor(int color) {
        pointStartColor = color;
        invalidate();
    }

    public void setPointEndColor(int color) {
        pointEndColor = color;
        invalidate();
    }

    /** Sets the colour of the gauge's track (the arc behind the pointer). */
    public void setStrokeColor(int color) {
        trackColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 10f);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(trackColor);
        canvas.drawArc(rect, 135, 270, false, paint);
        int range = endValue - startValue;
        float part = range == 0 ? 0 : Math.max(0, Math.min(1, (value - startValue) / (float) range));
        paint.setColor(part < 0.5f ? pointStartColor : pointEndColor);
        canvas.drawArc(rect, 135, 270 * part, false, paint);
    }
}
