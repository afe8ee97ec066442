/*
 * Holds two style ids: one fixed integer, and the popup animation style from R.
 */
package res.ids;

import pl.cysavo.pda.android.online.R;

public final class StyleIds {
    public static final int styleId;
    public static final int popupAnimation;

    static {
        styleId = 2130903043;
        popupAnimation = R.style.popupAnimation;
    }
}
