/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry here): only the members the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of one chart and how their values are labelled. */
public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> dataSets;
    protected boolean drawValues = true;
    protected ValueFormatter valueFormatter;
    protected float valueTextSize = 10f;
    protected Typeface valueTypeface;

    public ChartData(List<T> sets) { dataSets = sets != null ? sets : new ArrayList<T>(); }
    @SafeVarargs
    public ChartData(T... sets) { this(new ArrayList<T>(Arrays.asList(sets))); }

    public List<T> getDataSets() { return dataSets; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTypeface(Typeface tf) { valueTypeface = tf; }
}
