package app.client.mobile.core.online;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class IconRes {
    public static final int backIcon = R.drawable.back_icon;

    private IconRes() {
    }
}
