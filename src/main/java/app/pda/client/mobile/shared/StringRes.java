/*
 * String resource ids used by the Bluetooth diagnostics screens, published under their resource
 * names. Each field equals its R.string value, so it can be passed wherever a string id is
 * expected.
 */
package app.pda.client.mobile.shared;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class StringRes {
    public static final int ble_not_supported = R.string.ble_not_supported;
    public static final int bluetooth_diagnostics = R.string.bluetooth_diagnostics;
    public static final int connected = R.string.connected;
    public static final int disconnected = R.string.disconnected;
    public static final int inputs_tab = R.string.inputs_tab;
    public static final int log_tab = R.string.log_tab;
    public static final int select_device = R.string.select_device;

    private StringRes() {
    }
}
