/*
 * Holds one theme id as a fixed integer.
 */
package res.ids;

public final class ThemeIds {
    public static final int themeId;
    static {
        themeId = 2132017152;
    }
}
