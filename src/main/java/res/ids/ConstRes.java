/*
 * Holds layout resource ids, whatever the class name says: every field is an R.layout id, and most
 * fields take the layout file's name either as it stands or turned to camelCase. The private
 * constructor leaves only static ids, read as ConstRes.name.
 */
package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ConstRes {
    /**
     * Fields run in ASCII order of their names, so capital letters come first, and activityHistory
     * precedes activity_bluetooth_diagnostics_device because "H" sorts before "_".
     */
    public static final int F = R.layout.f;
    public static final int H = R.layout.h;
    /**
     * A camelCase field and its snake_case layout are the same resource: activityHistory is
     * R.layout.activity_history, so renaming the field leaves the layout name as it is.
     */
    public static final int activityHistory = R.layout.activity_history;
    public static final int activity_bluetooth_diagnostics_device = R.layout.activity_bluetooth_diagnostics_device;
    public static final int activity_bluetooth_diagnostics_list = R.layout.activity_bluetooth_diagnostics_list;
    /**
     * activity_car_control and carControl (car_control) are two different layouts; the prefix is
     * part of the resource name, not a naming style.
     */
    public static final int activity_car_control = R.layout.activity_car_control;
    public static final int activity_collapsing_list = R.layout.activity_collapsing_list;
    public static final int activity_contact = R.layout.activity_contact;
    public static final int activity_history_agenda = R.layout.activity_history_agenda;
    public static final int activity_history_charts = R.layout.activity_history_charts;
    public static final int activity_objlist = R.layout.activity_objlist;
    public static final int activity_report = R.layout.activity_report;
    public static final int b0 = R.layout.b0;
    public static final int bluetooth_list_item = R.layout.bluetooth_list_item;
    public static final int carControl = R.layout.car_control;
    public static final int client_rec_item = R.layout.client_rec_item;
    public static final int commandPopup = R.layout.command_popup;
    public static final int contact_content = R.layout.contact_content;
    public static final int driving_style_item = R.layout.driving_style_item;
    public static final int driving_style_ranking_item = R.layout.driving_style_ranking_item;
    /**
     * encryptionKeyLayout points at encryption_key_layout; the "Layout" ending belongs to the file
     * name, as with historyMapLayout and trackListLayout below.
     */
    public static final int encryptionKeyLayout = R.layout.encryption_key_layout;
    public static final int event_list_item = R.layout.event_list_item;
    public static final int fragmentHistoryDay = R.layout.fragment_history_day;
    public static final int fragmentImageText = R.layout.fragment_image_text;
    public static final int fragmentMap = R.layout.fragment_map;
    public static final int fragmentTextInput = R.layout.fragment_text_input;
    public static final int fragmentTrackChart = R.layout.fragment_track_chart;
    /**
     * Spinner layouts come in item and dropdown pairs (group, month, report, spinner_label); each
     * of a pair is its own id.
     */
    public static final int group_spinner_dropdown_item = R.layout.group_spinner_dropdown_item;
    public static final int group_spinner_item = R.layout.group_spinner_item;
    public static final int historyAlarmItem = R.layout.history_alarm_item;
    public static final int historyMapLayout = R.layout.history_map_layout;
    public static final int historySummaryLayout = R.layout.history_summary_layout;
    public static final int history_chart_fragment = R.layout.history_chart_fragment;
    public static final int history_day_item = R.layout.history_day_item;
    public static final int history_month_item = R.layout.history_month_item;
    public static final int history_stop_item = R.layout.history_stop_item;
    public static final int login_dialog = R.layout.login_dialog;
    public static final int month_spinner_dropdown_item = R.layout.month_spinner_dropdown_item;
    public static final int month_spinner_item = R.layout.month_spinner_item;
    public static final int obj_shipment_view = R.layout.obj_shipment_view;
    /**
     * onboardingLayout and overlayLayout map to onboarding_layout and overlay_layout; camelCase
     * and snake_case fields are mixed freely, so the sort, not the style, decides where a new one
     * goes.
     */
    public static final int onboardingLayout = R.layout.onboarding_layout;
    public static final int overlayLayout = R.layout.overlay_layout;
    public static final int pager_fragment = R.layout.pager_fragment;
    public static final int r = R.layout.r;
    public static final int real_time_log_fragment = R.layout.real_time_log_fragment;
    public static final int report_spinner_dropdown_item = R.layout.report_spinner_dropdown_item;
    public static final int report_spinner_item = R.layout.report_spinner_item;
    public static final int ruleRowLayout = R.layout.rule_row_layout;
    public static final int searchFragment = R.layout.search_fragment;
    public static final int simpleEventFragment = R.layout.simple_event_fragment;
    public static final int spinner_label = R.layout.spinner_label;
    public static final int spinner_label_dropdown = R.layout.spinner_label_dropdown;
    public static final int street_view_preview = R.layout.street_view_preview;
    /**
     * The six summary*Fragment ids each name a separate layout file, such as
     * summary_details_fragment; they sit together only because their names sort together.
     */
    public static final int summaryDetailsFragment = R.layout.summary_details_fragment;
    public static final int summaryDistanceChartFragment = R.layout.summary_distance_chart_fragment;
    public static final int summaryDistanceFragment = R.layout.summary_distance_fragment;
    public static final int summaryFuelFragment = R.layout.summary_fuel_fragment;
    public static final int summaryHistogramFragment = R.layout.summary_histogram_fragment;
    public static final int summaryTimeChartFragment = R.layout.summary_time_chart_fragment;
    public static final int tool_tip_view = R.layout.tool_tip_view;
    public static final int trackDetailsSimpleFragment = R.layout.track_details_simple_fragment;
    public static final int trackListLayout = R.layout.track_list_layout;
    public static final int trackListRow = R.layout.track_list_row;
    public static final int vehicle_status_fragment = R.layout.vehicle_status_fragment;
    public static final int view_map_control_button = R.layout.view_map_control_button;
    public static final int view_obj_image = R.layout.view_obj_image;
    /**
     * webViewLayout is last because "w" is the highest first letter in use.
     */
    public static final int webViewLayout = R.layout.web_view_layout;

    /**
     * Removing a layout file breaks this class at compile time, since each field names its
     * R.layout entry directly.
     */
    private ConstRes() {
    }
}
