/*
 * Keeps history records in two static maps, day data and extended ranges, each mapping a record to
 * its absolute expiry time in milliseconds. Puts replace the record with the same object id and
 * date, or the same id and start and stop. Gets scan the keys linearly and drop an expired match
 * unless includeExpired is set. Every method is synchronized on the class.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;

public class HistoryCache {

	private static HashMap<HistoryExtendedData, Long> extendedExpiry = new HashMap<HistoryExtendedData, Long>();
	private static HashMap<HistoryDayData, Long> dayExpiry = new HashMap<HistoryDayData, Long>();

	/**
	 * The old record is looked up with includeExpired true so that an expired entry is replaced
	 * too. An expirySeconds of 300 stores now plus 300000 ms.
	 */
	public synchronized static void putDay(HistoryDayData dayData, long expirySeconds) {
		HistoryDayData data = getDay(dayData.ObjId, dayData.Date, true);
		if(data != null)
			dayExpiry.remove(data);
		dayExpiry.put(dayData, System.currentTimeMillis() + expirySeconds * 1000);
	}
	
	public synchronized static void putExtended(HistoryExtendedData extendedData, long expirySeconds) {
		HistoryExtendedData data = getExtended(extendedData.getObj().getObjId(), extendedData.getStartTime(), extendedData.getStopTime(), true);
		if(data != null)
			extendedExpiry.remove(data);
		extendedExpiry.put(extendedData, System.currentTimeMillis() + expirySeconds * 1000);
	}

	/**
	 * Steps one day at a time from from up to, but excluding, to. A missing or dropped day makes
	 * the whole result null, as does a from that is not before to.
	 */
	public synchronized static ArrayList<HistoryDayData> getDays(int objId, DateTime from, DateTime to, boolean includeExpired) {
		ArrayList<HistoryDayData> result = null;

		DateTime currentDate = from;
		while(currentDate.isBefore(to)) {
			boolean found = false;

			// Iterating a copy lets expired keys be removed inside the loop.
			for(HistoryDayData i : new ArrayList<HistoryDayData>(dayExpiry.keySet())) {
				// DateTime.equals also compares chronology and zone, so the stepped dates must
				// match the stored ones exactly.
				if(i.ObjId != objId || !i.Date.equals(currentDate))
					continue;

				if(System.currentTimeMillis() > dayExpiry.get(i) && !includeExpired) {
					dayExpiry.remove(i);
					continue;
				}

				if(result == null)
					result = new ArrayList<HistoryDayData>();

				result.add(i);
				found = true;
				break;
			}

			if(!found)
				return null;

			currentDate = currentDate.plusDays(1);
		}

		return result;
	}

	public synchronized static HistoryDayData getDay(int objId, DateTime date, boolean includeExpired) {
		for(HistoryDayData i : new ArrayList<HistoryDayData>(dayExpiry.keySet())) {
			if(i.ObjId != objId || !i.Date.equals(date))
				continue;

			if(System.currentTimeMillis() > dayExpiry.get(i) && !includeExpired) {
				dayExpiry.remove(i);
				return null;
			}

			return i;
		}

		return null;
	}
	
	public synchronized static HistoryExtendedData getExtended(int objId, DateTime startTime, DateTime stopTime, boolean includeExpired) {
		for(HistoryExtendedData i : new ArrayList<HistoryExtendedData>(extendedExpiry.keySet())) {
			// compareTo here looks at the instant only, unlike the equals used for days.
			if(i.getObj().getObjId() != objId || i.getStartTime().compareTo(startTime) != 0
                    || i.getStopTime().compareTo(stopTime) != 0)
				continue;

			long expiry = extendedExpiry.get(i);

			if(System.currentTimeMillis() > expiry && !includeExpired) {
				extendedExpiry.remove(i);
				return null;
			}

			return i;
		}

		return null;
	}

}
