package app.monitor.callbacks;

import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;

/**
 * Supplies its own time range and gets day data and extended history through separate calls.
 */
public interface HistoryDayListener {

    void onHistoryDay(HistoryDayData data);
    l.b.a.b getStartTime();
    l.b.a.b getEndTime();
    void onHistory(HistoryExtendedData history);
}
