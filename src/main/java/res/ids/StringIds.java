package res.ids;

public final class StringIds {
    /**
     * Set in a static block, so it is not a compile-time constant.
     */
    public static final int stringId;

    static {
        stringId = 2131886422;
    }
}
