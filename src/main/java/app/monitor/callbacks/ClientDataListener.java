/*
 * Contract between a data source and list views for tracks, recordings, simple events and history
 * days. Listeners for five kinds of data (track pairs, recording pairs, simple event pairs,
 * history days and category pairs) are registered and unregistered through matching set and remove
 * methods. Show methods pass a data item together with the list view holder that displays it.
 * Getters return the current item of each kind and the current DataType.
 */
package app.monitor.callbacks;

import org.joda.time.DateTime;

import app.driving.list.TrackListAdapter;
import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.Pair;

public interface ClientDataListener {

    /**
     * The four kinds of data a source can report through getDataType.
     */
    enum DataType{
        Day,
        Trace,
        Event,
        Rec
    }

    void setTrackCallback(TrackPairListener trackCallback);
    void removeTrackCallback(TrackPairListener trackCallback);
    void showTrack(ClientTrackDataExtended track, TrackListAdapter.TrackItemHolder holder);
    void hideTrack(ClientTrackDataExtended track, TrackListAdapter.TrackItemHolder holder);
    void setHistoryCallback(HistoryDayListener historyCallback);
    ClientSimpleEventData getSimpleEvent();
    void setRecCallback(RecPairListener recCallback);

    void setCategoryCallback(CategoryPairListener categoryCallback);
    void showRec(ClientRecData rec, UndoableAdapter.UndoableViewHolder holder);
    /**
     * Returns both halves of a history range in one Pair: the day data and the extended data that
     * HistoryDayListener receives through two separate calls.
     */
    Pair<HistoryDayData, HistoryExtendedData> getHistoryDay(DateTime startTime, DateTime endTime);
    void removeRecCallback(RecPairListener recCallback);

    void setSimpleEventCallback(SimpleEventPairListener simpleEventCallback);

    void showSimpleEvent(ClientSimpleEventData event, UndoableAdapter.UndoableViewHolder holder);

    void showTrackOverlay(ClientTrackDataExtended track, TrackListAdapter.TrackItemHolder holder);
    void removeSimpleEventCallback(SimpleEventPairListener simpleEventCallback);

    ClientRecData getRec();

    void removeHistoryCallback(HistoryDayListener historyCallback);

    /**
     * Tells which of the four DataType kinds the current item belongs to.
     */
    DataType getDataType();

    ClientTrackDataExtended getTrack();
    void removeCategoryCallback(CategoryPairListener categoryCallback);
}
