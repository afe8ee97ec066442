package app.client.mobile.core.ui;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ArrayRes {
    public static final int pageColors = R.array.pageColors;
    public static final int pageDescriptions = R.array.pageDescriptions;
    public static final int pageTitles = R.array.pageTitles;
    public static final int statusBarColors = R.array.statusBarColors;

    private ArrayRes() {
    }
}
