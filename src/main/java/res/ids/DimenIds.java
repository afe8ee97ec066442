/*
 * Holds three dimension resource ids, set once as fixed integers in a static block.
 */
package res.ids;

public final class DimenIds {
    public static final int dimenSmall;
    public static final int dimenMedium;
    public static final int dimenLarge;
    static {
        dimenSmall = 2131165271;
        dimenMedium = 2131165277;
        dimenLarge = 2131165391;
    }
}
