package app.client.mobile.shared.base;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class MenuIds {
    public static final int historyMenu = R.menu.history_menu;

    private MenuIds() {
    }
}
