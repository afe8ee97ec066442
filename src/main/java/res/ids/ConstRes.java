package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ConstRes {
    public static final int fragmentMap = R.layout.fragment_map;
    public static final int street_view_preview = R.layout.street_view_preview;
    public static final int view_map_control_button = R.layout.view_map_control_button;

    private ConstRes() {
    }
}
