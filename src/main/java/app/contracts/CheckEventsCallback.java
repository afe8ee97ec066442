/*
 * Handles the server's reply to SessionManager.checkEvents for a batch of events. A non-null true
 * reply requests the unconfirmed-event counts for the session's objects, and
 * CheckEventsResultCallback answers it. Any other reply reports StringRes.checkEventError and then
 * onDone.
 */
package app.contracts;

import java.util.Collection;

import res.ids.StringRes;

import app.analytics.ServerTasks;
import app.prefs.LoginSettings;

import pl.garbevio.comboclientmobile.engine.IndexedCallback;

class CheckEventsCallback implements IndexedCallback {
    final SessionManager sessionManager;
    final Collection events;
    final SessionManager.EventCallback callback;

    CheckEventsCallback(SessionManager manager, Collection events,
                        SessionManager.EventCallback callback) {
        this.sessionManager = manager;
        this.events = events;
        this.callback = callback;
    }

    @Override
    public void onIndexed(Object a, Integer b) {
        // The count request is made even without a callback, so sumValues still stores the new
        // counts. In this path onDone comes from the result callback.
        if (a != null && (Boolean) a) {
            ServerTasks.getUnconfirmedEventsCountAsync(
                    sessionManager.dataSource.getObjIds(),
                    LoginSettings.Companion.getInstance().getLoadAlarmFor(),
                    new CheckEventsResultCallback(this)
            );
        } else {
            if (callback != null) {
                callback.onError(StringRes.checkEventError, null);
                callback.onDone();
            }
        }
    }
}
