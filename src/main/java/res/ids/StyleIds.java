package res.ids;

public final class StyleIds {
    /**
     * Set in a static block, so it is not a compile-time constant.
     */
    public static final int styleId;

    static {
        styleId = 2130903043;
    }
}
