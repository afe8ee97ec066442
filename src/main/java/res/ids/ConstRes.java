package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ConstRes {
    public static final int activity_report = R.layout.activity_report;
    public static final int report_spinner_dropdown_item = R.layout.report_spinner_dropdown_item;
    public static final int report_spinner_item = R.layout.report_spinner_item;
    public static final int summaryDetailsFragment = R.layout.summary_details_fragment;

    private ConstRes() {
    }
}
