/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry here): only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart view: holds its data and draws it plainly, x and y scaled to the view (y from 0):
 * bars (stacked by value) for BarEntry data, a polyline for other entries.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected Description description = new Description();
    protected final XAxis xAxis = new XAxis();
    protected final Legend legend = new Legend();
    protected IMarker marker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data, where MPAndroidChart's setData also prepares it for drawing.
     */
    public void setData(T data) { this.data = data; }
    public T getData() { return data; }
    public void setDescription(Description d) { description = d; }
    public void setMarker(IMarker marker) { this.marker = marker; }
    public XAxis getXAxis() { return xAxis; }
    public Legend getLegend() { return legend; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (IDataSet<? extends Entry> set : data.getDataSets())
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        if (maxY <= 0 || minX > maxX) return;
        // The y scale always starts at 0, ignoring the axes' minimum and top spacing.
        float w = getWidth(), h = getHeight(), span = Math.max(maxX - minX, 1f), slot = w / (span + 1);
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            float lastX = -1, lastY = -1;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = (e.getX() - minX) / (span + 1) * w;
                if (e instanceof BarEntry) {
                    float[] vals = ((BarEntry) e).getYVals() != null ? ((BarEntry) e).getYVals() : new float[]{e.getY()};
                    float bottom = h;
                    for (int k = 0; k < vals.length; k++) {
                        float top = bottom - vals[k] / maxY * h;
                        paint.setColor(set.getColor(k));
                        canvas.drawRect(x + slot * 0.1f, top, x + slot * 0.9f, bottom, paint);
                        bottom = top;
                    }
                } else {
                    float y = h - e.getY() / maxY * h;
                    paint.setColor(set.getColor(0));
                    if (lastX >= 0) canvas.drawLine(lastX, lastY, x, y, paint);
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
