/*
 * View and menu item ids, all taken from R.id and published under their resource names. Each field
 * equals its R.id value, so it can stand wherever an int id is expected, such as in findViewById.
 */
package app.pda.client.mobile.shared;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int action_connect = R.id.action_connect;
    public static final int action_disconnect = R.id.action_disconnect;
    public static final int action_scan = R.id.action_scan;
    public static final int action_settings = R.id.action_settings;
    public static final int action_stop_scan = R.id.action_stop_scan;
    public static final int device_list_fragment = R.id.device_list_fragment;
    public static final int progress_layout = R.id.progress_layout;
    public static final int tab_layout = R.id.tab_layout;
    public static final int toolbar = R.id.toolbar;
    public static final int view_pager = R.id.view_pager;

    private ViewIds() {
    }
}
