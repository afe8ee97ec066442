/*
 * Holds theme attribute ids for lookups such as ResourceUtils.getThemeAttrData. Four are fixed
 * integers, and rowBackground comes from the generated R class.
 */
package res.ids;

public final class AttrIds {
    public static final int attrPrimary;
    public static final int attrSecondary;
    public static final int attrTertiary;
    public static final int attrQuaternary;
    public static final int rowBackground;

    static {
        attrPrimary = 2130968579;
        attrSecondary = 2130968738;
        attrTertiary = 2130968745;
        attrQuaternary = 2130969252;
        rowBackground = pl.cysavo.pda.android.online.R.attr.rowBackground;
    }
}
