/*
 * Formats chart values like its parent, except that exactly zero becomes an empty label.
 */
package app.util;

public class BlankZeroFormatter extends UnitValueFormatter {
    public BlankZeroFormatter(String unitLabel) {
        super(unitLabel);
    }

    @Override
    public String getFormattedValue(float value) {
        return value != 0F ? super.getFormattedValue(value) : "";
    }
}
