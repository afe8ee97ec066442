/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry here): only the members the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The bar data sets of a bar chart. */
public class BarData extends ChartData<IBarDataSet> {
    public BarData(List<IBarDataSet> sets) { super(sets); }
}
