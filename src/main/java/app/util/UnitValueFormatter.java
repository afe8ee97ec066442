/*
 * MPAndroidChart value formatter that prints a number, a space and a unit label, replacing values
 * outside an allowed range with a placeholder. Each constructor picks the number pattern and
 * optionally the range and unit visibility; getFormattedValue applies them, and formatValue reuses
 * it for views outside charts.
 */
package app.util;

import java.text.DecimalFormat;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class UnitValueFormatter extends ValueFormatter {
    protected String unitLabel = "";
    protected DecimalFormat numberFormat;
    protected float minValue = -Float.MAX_VALUE;
    protected float maxValue = Float.MAX_VALUE;

    protected boolean showUnitAlways = true;
    protected String emptyText = "----";

    public UnitValueFormatter(String unitLabel) {
        this.unitLabel = unitLabel;
        // Integer pattern with grouping: 1234.6 gives 1,235 under DecimalFormat's default
        // HALF_EVEN rounding, with the grouping separator from the default locale.
        this.numberFormat = new DecimalFormat("###,###,###,##0");
    }

    public UnitValueFormatter(String unitLabel, String numberPattern) {
        this.unitLabel = unitLabel;
        this.numberFormat = new DecimalFormat(numberPattern);
    }

    public UnitValueFormatter(String unitLabel, float minValue, float maxValue, boolean showUnitAlways) {
        this.unitLabel = unitLabel;
        this.numberFormat = new DecimalFormat("###,###,###,##0");
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.showUnitAlways = showUnitAlways;
    }
    
    @Override
    public String getFormattedValue(float value) {
        // NaN fails both comparisons and so counts as out of range.
        boolean correctValue = value >= minValue && value <= maxValue;
        // With unit km, range 0 to 100 and showUnitAlways false, 150 gives ----; with it true,
        // ---- km. A null unit never adds a suffix.
        return (correctValue ? numberFormat.format(value) : emptyText) +
                (unitLabel == null || (!correctValue && !showUnitAlways) ? "" : (" " + unitLabel));
    }

    /**
     * The same text as the chart labels, for views outside charts.
     */
    public String formatValue(float value) {
        return getFormattedValue(value);
    }

    /**
     * Unit-less formatter with up to one decimal and no range limits.
     */
    public static final UnitValueFormatter DEFAULT_FORMATTER = new UnitValueFormatter(null, "###,###,###,###.#");
}
