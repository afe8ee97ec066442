package app.pda.client.mobile.online;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class ViewIds {
    public static final int terms_accept_checkbox = R.id.terms_accept_checkbox;
    public static final int terms_intro_text = R.id.terms_intro_text;
    public static final int terms_link_container = R.id.terms_link_container;
    public static final int terms_link_text = R.id.terms_link_text;
    public static final int terms_web_view = R.id.terms_web_view;

    private ViewIds() {
    }
}
