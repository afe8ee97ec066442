/*
 * Receives a day's data and extended data, and supplies the range's start and end times.
 */
package app.monitor.callbacks;

import org.joda.time.DateTime;

import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;

public interface HistoryDayListener {

    void onHistoryDay(HistoryDayData data);
    DateTime getStartTime();
    DateTime getEndTime();
    void onHistory(HistoryExtendedData history);
}
