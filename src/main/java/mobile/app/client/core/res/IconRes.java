package mobile.app.client.core.res;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class IconRes {
    public static final int navigationIcon = R.drawable.navigation_icon;

    private IconRes() {
    }
}
