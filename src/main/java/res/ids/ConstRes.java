package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ConstRes {
    public static final int H = R.layout.h;
    public static final int activity_bluetooth_diagnostics_device = R.layout.activity_bluetooth_diagnostics_device;
    public static final int activity_bluetooth_diagnostics_list = R.layout.activity_bluetooth_diagnostics_list;
    public static final int bluetooth_list_item = R.layout.bluetooth_list_item;
    public static final int encryptionKeyLayout = R.layout.encryption_key_layout;
    public static final int fragmentMap = R.layout.fragment_map;
    public static final int real_time_log_fragment = R.layout.real_time_log_fragment;
    public static final int street_view_preview = R.layout.street_view_preview;
    public static final int view_map_control_button = R.layout.view_map_control_button;

    private ConstRes() {
    }
}
