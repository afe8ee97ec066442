/*
 * Record list that follows record pairs from its host, selecting the second record of each pair.
 * It registers as the host's record callback on attach and unregisters on detach.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;

import pl.garbevio.m.comboclientmobile.model.ClientRecData;

import app.monitor.callbacks.ClientDataListener;
import app.monitor.callbacks.RecPairListener;

public class HistoryMultiRecDetailsFragment  extends RecordListFragment implements RecPairListener {
    private ClientDataListener host;

    @Override
    public void onRecPair(ClientRecData firstItem, ClientRecData secondItem) {
        setSelectedItem(secondItem,true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ClientDataListener)context;
        host.setRecCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.removeRecCallback(this);
        // Cleared after unregistering, so the fragment keeps no reference to the host once
        // detached.
        host = null;
    }
}
