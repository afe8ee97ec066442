package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ColorIds {
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorBackground = R.color.colorBackground;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorText = R.color.colorText;

    private ColorIds() {
    }
}
