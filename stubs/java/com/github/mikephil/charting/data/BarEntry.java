/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry here): only the members the app calls. */
package com.github.mikephil.charting.data;

/** A bar; with several y values a stacked bar whose height is their sum. */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float y) { super(x, y); yVals = null; }
    public BarEntry(float x, float[] vals) { super(x, sum(vals)); yVals = vals; }
    public float[] getYVals() { return yVals; }

    private static float sum(float[] vals) {
        float s = 0;
        for (float v : vals) s += v;
        return s;
    }
}
