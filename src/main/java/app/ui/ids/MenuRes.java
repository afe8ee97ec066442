package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class MenuRes {
    public static final int mainMenu = R.menu.main_menu;

    private MenuRes() {
    }
}
