/*
 * Handles the server's reply to SessionManager.checkEvent for one event, in the same way as the
 * archive flow. A non-null true reply requests the unconfirmed-event counts for the session's
 * objects, and CheckEventResultCallback answers it. Any other reply reports
 * StringRes.checkEventError. Without a callback the reply is ignored.
 */
package app.contracts;

import res.ids.StringRes;

import app.analytics.ServerTasks;
import app.prefs.LoginSettings;

import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

class CheckEventCallback implements IndexedCallback {
    final SessionManager sessionManager;
    final SessionManager.EventCallback callback;
    final ClientSimpleEventData event;

    CheckEventCallback(SessionManager manager, SessionManager.EventCallback callback,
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
                        new CheckEventResultCallback(this)
                );
            } else {
                callback.onError(StringRes.checkEventError, null);
            }
            // onDone is called right after the count request has been issued, not after its reply.
            callback.onDone();
        }
    }
}
