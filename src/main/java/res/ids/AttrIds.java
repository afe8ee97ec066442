package res.ids;

public final class AttrIds {
    /**
     * Set in a static block, so these cannot serve as switch case labels.
     */
    public static final int attrPrimary;
    public static final int attrSecondary;
    public static final int attrTertiary;
    public static final int attrQuaternary;

    static {
        attrPrimary = 2130968579;
        attrSecondary = 2130968738;
        attrTertiary = 2130968745;
        attrQuaternary = 2130969252;
    }
}
