package mobile.client.core.base.res;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class IconIds {
    public static final int navigationIcon = R.drawable.navigation_icon;

    private IconIds() {
    }
}
