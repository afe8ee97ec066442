/*
 * Track list that listens to its host for history, track pairs and event pairs. New history is
 * flattened into a list and set as the items. A track pair selects its second track, and an event
 * pair refreshes the current page if there is one. The time range set from outside is returned
 * through getStartTime and getEndTime, and all three callbacks are registered on attach and
 * removed on detach.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;

import java.util.ArrayList;

import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;

import app.monitor.callbacks.ClientDataListener;
import app.monitor.callbacks.HistoryDayListener;
import app.monitor.callbacks.SimpleEventPairListener;
import app.monitor.callbacks.TrackPairListener;

public class HistoryMultiTrackDetailsFragment extends TrackListFragment implements HistoryDayListener, TrackPairListener, SimpleEventPairListener {
    private ClientDataListener host;

    /**
     * Both stay null until setTimeRange is called.
     */
    private org.joda.time.DateTime startTime;
    private org.joda.time.DateTime endTime;

    /**
     * An expanded track with sub-tracks is replaced by its sub-tracks and is itself left out; any
     * other track is kept as it is. For example, A expanded with sub-tracks A1 and A2, followed by
     * a collapsed B, gives A1, A2, B.
     */
    private ArrayList<ClientTrackDataExtended> flattenTracks(HistoryExtendedData extendedData) {
        ArrayList<ClientTrackDataExtended> trackList = new ArrayList<>();

        for(ClientTrackDataExtended extendedTrack : extendedData.getTracks()) {
            if(extendedTrack.isExpanded && extendedTrack.hasSubTracks()) {
                trackList.addAll(extendedTrack.subTracks);
            }
            else { // the track has no sub-tracks, or it is collapsed
                trackList.add(extendedTrack);
            }
        }

        return trackList;
    }

    public void setTimeRange(org.joda.time.DateTime start, org.joda.time.DateTime end) {
        startTime = start;
        endTime = end;
    }

    @Override
    public void onHistory(HistoryExtendedData data) {
        setItems(flattenTracks(data));
    }

    @Override
    public void onHistoryDay(HistoryDayData history) {
    }

    @Override
    public org.joda.time.DateTime getEndTime() {
        return endTime;
    }

    @Override
    public void onEventPair(ClientSimpleEventData firstItem, ClientSimpleEventData secondItem) {
        if (getCurrentPage() != null) {
            getCurrentPage().refresh();
        }
    }

    @Override
    public void onTrackPair(ClientTrackDataExtended firstItem, final ClientTrackDataExtended secondItem) {
        setSelectedItem(secondItem,true);
    }

    @Override
    public org.joda.time.DateTime getStartTime() {
        return startTime;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ClientDataListener)context;
        host.setHistoryCallback(this);
        host.setTrackCallback(this);
        host.setSimpleEventCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.removeHistoryCallback(this);
        host.removeTrackCallback(this);
        host.removeSimpleEventCallback(this);
        host = null;
    }
}
