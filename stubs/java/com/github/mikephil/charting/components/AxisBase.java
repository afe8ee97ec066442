/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry here): only the members the app calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: grid lines, label count, label formatter and minimum. */
public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected int labelCount = 6;
    protected ValueFormatter valueFormatter = new ValueFormatter() { };
    protected Float axisMinimum;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f != null ? f : new ValueFormatter() { }; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
}
