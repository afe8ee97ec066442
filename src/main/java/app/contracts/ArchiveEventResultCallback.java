/*
 * Totals the unconfirmed-event counts requested by ArchiveEventCallback through sumValues, marks
 * the event archived and reports it with that total. parent.callback is non-null here because the
 * parent creates this object only after checking it.
 */
package app.contracts;

import java.util.HashMap;

import pl.garbevio.comboclientmobile.engine.IndexedCallback;

class ArchiveEventResultCallback implements IndexedCallback {
    final ArchiveEventCallback parent;

    ArchiveEventResultCallback(ArchiveEventCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onIndexed(Object a, Integer b) {
        int alarmCount = parent.sessionManager
                .sumValues((HashMap<Integer, Integer>) a);
        parent.event.IsArchived = true;
        parent.callback.onEventDone(parent.event, alarmCount);
    }
}
