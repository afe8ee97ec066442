package app.client.mobile.base.ui;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class DrawableIds {
    public static final int ic_close = R.drawable.ic_close;

    private DrawableIds() {
    }
}
