package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ConstRes {
    public static final int F = R.layout.f;
    public static final int H = R.layout.h;
    public static final int activity_bluetooth_diagnostics_device = R.layout.activity_bluetooth_diagnostics_device;
    public static final int activity_bluetooth_diagnostics_list = R.layout.activity_bluetooth_diagnostics_list;
    public static final int activity_car_control = R.layout.activity_car_control;
    public static final int activity_collapsing_list = R.layout.activity_collapsing_list;
    public static final int activity_contact = R.layout.activity_contact;
    public static final int activity_report = R.layout.activity_report;
    public static final int b0 = R.layout.b0;
    public static final int bluetooth_list_item = R.layout.bluetooth_list_item;
    public static final int carControl = R.layout.car_control;
    public static final int commandPopup = R.layout.command_popup;
    public static final int contact_content = R.layout.contact_content;
    public static final int driving_style_item = R.layout.driving_style_item;
    public static final int driving_style_ranking_item = R.layout.driving_style_ranking_item;
    public static final int encryptionKeyLayout = R.layout.encryption_key_layout;
    public static final int fragmentMap = R.layout.fragment_map;
    public static final int fragmentTextInput = R.layout.fragment_text_input;
    public static final int login_dialog = R.layout.login_dialog;
    public static final int obj_shipment_view = R.layout.obj_shipment_view;
    public static final int overlayLayout = R.layout.overlay_layout;
    public static final int real_time_log_fragment = R.layout.real_time_log_fragment;
    public static final int report_spinner_dropdown_item = R.layout.report_spinner_dropdown_item;
    public static final int report_spinner_item = R.layout.report_spinner_item;
    public static final int ruleRowLayout = R.layout.rule_row_layout;
    public static final int street_view_preview = R.layout.street_view_preview;
    public static final int summaryDetailsFragment = R.layout.summary_details_fragment;
    public static final int tool_tip_view = R.layout.tool_tip_view;
    public static final int vehicle_status_fragment = R.layout.vehicle_status_fragment;
    public static final int view_map_control_button = R.layout.view_map_control_button;
    public static final int webViewLayout = R.layout.web_view_layout;

    private ConstRes() {
    }
}
