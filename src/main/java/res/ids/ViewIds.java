package res.ids;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int confirmationContainer = R.id.confirmationContainer;
    public static final int confirmationText = R.id.confirmationText;
    public static final int progressLayout = R.id.progressLayout;
    public static final int toolbar = R.id.toolbar;
    public static final int webView = R.id.webView;

    private ViewIds() {
    }
}
