package app.ui.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class AttrIds {
    public static final int colorAccent = R.attr.colorAccent;
    public static final int listItemLayoutAlt = R.attr.listItemLayoutAlt;

    private AttrIds() {
    }
}
