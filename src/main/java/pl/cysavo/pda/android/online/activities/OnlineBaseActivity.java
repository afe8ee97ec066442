/*
 * Abstract base for online screens: it tells the data-sync parent to use alarm data, unconfirmed
 * events and record data by returning true from each of the three flag hooks.
 */
package pl.cysavo.pda.android.online.activities;

import pl.cysavo.pda.android.shared.activities.DataSyncActivity;

public abstract class OnlineBaseActivity extends DataSyncActivity {

    @Override
    protected boolean usesAlarmData() {
        return true;
    }

    @Override
    protected boolean usesUnconfirmedEvents() {
        return true;
    }

    @Override
    protected boolean usesRecData() {
        return true;
    }
}
