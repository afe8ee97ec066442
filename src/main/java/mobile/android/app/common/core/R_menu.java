package mobile.android.app.common.core;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class R_menu {
    public static final int obj_list_header = R.menu.obj_list_header;

    private R_menu() {
    }
}
