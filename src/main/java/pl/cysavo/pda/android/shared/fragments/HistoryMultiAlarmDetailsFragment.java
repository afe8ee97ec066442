/*
 * Event list that follows event pairs announced by its host. On attach it registers with the host
 * as the event callback and on detach it removes itself; each pair selects its second event.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

import app.monitor.callbacks.ClientDataListener;
import app.monitor.callbacks.SimpleEventPairListener;

public class HistoryMultiAlarmDetailsFragment  extends SimpleEventListFragment implements SimpleEventPairListener {
    private ClientDataListener host;

    @Override
    public void onEventPair(ClientSimpleEventData firstItem, final ClientSimpleEventData secondItem) {
        setSelectedItem(secondItem,true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement ClientDataListener; otherwise this cast throws at attach
        // time.
        host = (ClientDataListener)context;
        host.setSimpleEventCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.removeSimpleEventCallback(this);
        host = null;
    }
}
