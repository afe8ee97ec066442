package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart 3.1.0 (a JitPack-only library that no registry here serves):
 * turns chart values into label text. Only the members the app calls.
 */
public abstract class ValueFormatter {

    /** The text shown for a value; the default is the plain number. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
