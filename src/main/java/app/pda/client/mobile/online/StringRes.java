/*
 * String resource ids for the online client, published under their resource names. The terms_
 * entries go with the terms_ view ids in ViewIds of this package.
 */
package app.pda.client.mobile.online;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class StringRes {
    public static final int alarm_group_title = R.string.alarm_group_title;
    public static final int notification_channel_id = R.string.notification_channel_id;
    public static final int terms_accept = R.string.terms_accept;
    public static final int terms_decline = R.string.terms_decline;
    public static final int terms_link_label = R.string.terms_link_label;
    public static final int terms_link_prefix = R.string.terms_link_prefix;
    public static final int terms_title = R.string.terms_title;
    public static final int unconfirmed_events_label = R.string.unconfirmed_events_label;

    private StringRes() {
    }
}
