package app.client.android.core.main;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class DrawableRes {
    public static final int icBack = R.drawable.ic_back;

    private DrawableRes() {
    }
}
