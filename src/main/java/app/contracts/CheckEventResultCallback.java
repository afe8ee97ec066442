/*
 * Totals the unconfirmed-event counts through sumValues, marks the event as checked and reports it
 * with that total. The parent creates this object only when it has a callback.
 */
package app.contracts;

import java.util.HashMap;

import pl.garbevio.comboclientmobile.engine.IndexedCallback;

class CheckEventResultCallback implements IndexedCallback {
    final CheckEventCallback parent;

    CheckEventResultCallback(CheckEventCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onIndexed(Object a, Integer b) {
        int alarmCount = parent.sessionManager
                .sumValues((HashMap<Integer, Integer>) a);
        parent.event.IsChecked = true;
        parent.callback.onEventDone(parent.event, alarmCount);
    }
}
