package app.pda.client.mobile.shared;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class MenuRes {
    public static final int bluetooth_diagnostics_device = R.menu.bluetooth_diagnostics_device;
    public static final int bluetooth_diagnostics_list = R.menu.bluetooth_diagnostics_list;

    private MenuRes() {
    }
}
