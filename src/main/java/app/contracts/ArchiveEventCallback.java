/*
 * Handles the server's reply to SessionManager.archiveEvent for one event. A non-null true reply
 * starts a request for the unconfirmed-event counts of the objects in the session's data source,
 * and ArchiveEventResultCallback answers it. Any other reply reports StringRes.archiveEventError.
 * Without a callback the reply is ignored.
 */
package app.contracts;

import res.ids.StringRes;

import app.analytics.ServerTasks;
import app.prefs.LoginSettings;

import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

class ArchiveEventCallback implements IndexedCallback {
    final SessionManager sessionManager;
    final SessionManager.EventArchiveCallback callback;
    final ClientSimpleEventData event;

    ArchiveEventCallback(SessionManager manager, SessionManager.EventArchiveCallback callback,
                       ClientSimpleEventData event) {
        this.sessionManager = manager;
        this.callback = callback;
        this.event = event;
    }


    @Override
    public void onIndexed(Object a, Integer b) {
        if (callback != null) {
            if (a != null && (Boolean) a) {
                ServerTasks.getUnconfirmedEventsCountAsync(
                        sessionManager.dataSource.getObjIds(),
                        LoginSettings.Companion.getInstance().getLoadAlarmFor(),
                        new ArchiveEventResultCallback(this)
                );
            } else {
                callback.onError(StringRes.archiveEventError, null);
            }
            // onDone is called as soon as the count request has been issued, without waiting for
            // its reply.
            callback.onDone();
        }
    }
}
