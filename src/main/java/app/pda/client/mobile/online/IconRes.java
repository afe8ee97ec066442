package app.pda.client.mobile.online;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class IconRes {
    public static final int ic_notification = R.drawable.ic_notification;

    private IconRes() {
    }
}
