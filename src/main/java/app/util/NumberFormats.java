/*
 * Shared DecimalFormat instances that print '.' as decimal separator whatever the default locale,
 * each with an explicit rounding mode.
 */
package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormats {
    /**
     * Taken from the default locale when the class loads; only the decimal separator is
     * overridden.
     */
    private static DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());

    static {
        // Static initializers run in textual order, so the separator is set before the formats
        // below copy the symbols.
        symbols.setDecimalSeparator('.');
    }

    public static final DecimalFormat TWO_DECIMAL = new DecimalFormat("#.##", symbols);
    public static final DecimalFormat ONE_DECIMAL = new DecimalFormat("#.#", symbols);
    /**
     * Same pattern as ONE_DECIMAL but rounds toward positive infinity: 1.21 gives 1.3 and -1.29
     * gives -1.2.
     */
    public static final DecimalFormat ONE_DECIMAL_CEILING = new DecimalFormat("#.#", symbols);
    public static final DecimalFormat NO_DECIMAL = new DecimalFormat("#", symbols);
    /**
     * A 0 in the pattern forces the digit: 3 gives 3.0 here, but 3 with ONE_DECIMAL.
     */
    public static final DecimalFormat ONE_DECIMAL_PADDED = new DecimalFormat("0.0", symbols);
    public static final DecimalFormat TWO_DECIMAL_PADDED = new DecimalFormat("0.00", symbols);
    /**
     * Always at least two integer digits, so 7 gives 07.
     */
    public static final DecimalFormat TWO_DIGIT_PADDED = new DecimalFormat("00", symbols);

    static {
        // DecimalFormat defaults to HALF_EVEN; with HALF_UP, TWO_DECIMAL turns 0.125 into 0.13
        // instead of 0.12.
        TWO_DECIMAL.setRoundingMode(RoundingMode.HALF_UP);
        ONE_DECIMAL.setRoundingMode(RoundingMode.HALF_UP);
        ONE_DECIMAL_CEILING.setRoundingMode(RoundingMode.CEILING);
        NO_DECIMAL.setRoundingMode(RoundingMode.HALF_UP);
        ONE_DECIMAL_PADDED.setRoundingMode(RoundingMode.HALF_UP);
        TWO_DECIMAL_PADDED.setRoundingMode(RoundingMode.HALF_UP);
        TWO_DIGIT_PADDED.setRoundingMode(RoundingMode.HALF_UP);
    }
}
