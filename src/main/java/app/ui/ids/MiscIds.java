package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class MiscIds {
    public static final int miscFirst = R.menu.misc_first;

    private MiscIds() {
    }
}
