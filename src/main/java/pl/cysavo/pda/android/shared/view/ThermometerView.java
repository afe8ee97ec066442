package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thermometer: a bulb and a column filled up to the temperature on a -30 to 50 degree scale,
 * drawn in the colour of the temperature band.
 */
public class ThermometerView extends View {
    private static final float MIN_TEMP = -30f;
    private static final float MAX_TEMP = 50f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float temperature;
    private int thermometerColor = 0xFF4CAF50;

    public ThermometerView(Context context) {
        super(context);
    }

    public ThermometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
        invalidate();
    }

    public void setThermometerColor(int color) {
        thermometerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float bulb = Math.min(w, h) / 2f;
        float column = bulb / 2f;
        float top = column;
        float bottom = h - bulb;
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(w / 2f - column / 2f, top, w / 2f + column / 2f, bottom, paint);
        float part = Math.max(0f, Math.min(1f, (temperature - MIN_TEMP) / (MAX_TEMP - MIN_TEMP)));
        paint.setColor(thermometerColor);
        canvas.drawRect(w / 2f - column / 2f, bottom - (bottom - top) * part, w / 2f + column / 2f, bottom, paint);
        canvas.drawCircle(w / 2f, h - bulb / 2f - 1, bulb / 2f, paint);
    }
}
