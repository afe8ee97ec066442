package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ConstRes {
    public static final int webViewLayout = R.layout.web_view_layout;

    private ConstRes() {
    }
}
