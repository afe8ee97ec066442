/*
 * Chart value formatter that only delegates to UnitValueFormatter, adding no behaviour.
 */
package app.util;

public class PlainUnitFormatter extends UnitValueFormatter {
    public PlainUnitFormatter(String unitLabel) {
        super(unitLabel);
    }

    @Override
    public String getFormattedValue(float value) {
        return super.getFormattedValue(value);
    }
}
