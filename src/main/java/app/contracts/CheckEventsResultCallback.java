/*
 * Totals the unconfirmed-event counts through sumValues and marks every event in the batch as
 * checked. If a callback was given, it then calls onEventsDone with the total, followed by onDone.
 */
package app.contracts;

import java.util.Collection;
import java.util.HashMap;

import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

class CheckEventsResultCallback implements IndexedCallback {
    final CheckEventsCallback parent;

    CheckEventsResultCallback(CheckEventsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onIndexed(Object a, Integer b) {
        int alarmCount = parent.sessionManager
                .sumValues((HashMap<Integer, Integer>) a);
        // events is a raw Collection and is cast here to its element type; marking happens even
        // when there is no callback.
        for (ClientSimpleEventData event: (Collection<ClientSimpleEventData>)parent.events) {
            event.IsChecked = true;
        }
        if (parent.callback != null) {
            parent.callback.onEventsDone(parent.events, alarmCount);
            parent.callback.onDone();
        }
    }
}
