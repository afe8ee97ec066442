package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ConstRes {
    public static final int activity_collapsing_list = R.layout.activity_collapsing_list;
    public static final int activity_report = R.layout.activity_report;
    public static final int driving_style_item = R.layout.driving_style_item;
    public static final int driving_style_ranking_item = R.layout.driving_style_ranking_item;
    public static final int fragmentMap = R.layout.fragment_map;
    public static final int report_spinner_dropdown_item = R.layout.report_spinner_dropdown_item;
    public static final int report_spinner_item = R.layout.report_spinner_item;
    public static final int street_view_preview = R.layout.street_view_preview;
    public static final int summaryDetailsFragment = R.layout.summary_details_fragment;
    public static final int view_map_control_button = R.layout.view_map_control_button;

    private ConstRes() {
    }
}
