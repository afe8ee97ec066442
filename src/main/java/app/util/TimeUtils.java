/*
 * Formats durations and the current date, and gives the current Unix time in whole seconds.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Splits the whole seconds into days, hours, minutes and seconds. 90061000 ms gives "1 d 1 h 1
	 * min 1 s" when detailed and "1 d 1 h 1 min" otherwise. Anything under a minute gives "0 min"
	 * when not detailed.
	 */
	public static String formatDuration(long milis, boolean detailed) {
        long seconds = milis / 1000;

        long[] time = new long[]{0, 0, 0, 0};

        if(seconds >= 60)
            time[3] = seconds % 60;
        else
            time[3] = seconds;
        seconds /= 60;

        if(seconds >= 60)
            time[2] = seconds % 60;
        else
            time[2] = seconds;
        seconds /= 60;

        if(seconds >= 24)
            time[1] = seconds % 24;
        else
            time[1] = seconds;
        time[0] = seconds / 24;

        if(detailed)
            return String.format("%d d %d h %d min %d s", time[0], time[1], time[2], time[3]);

        if(time[0] > 0)
        	return String.format("%d d %d h %d min", time[0], time[1], time[2]);
        if(time[1] > 0)
        	return String.format("%d h %d min", time[1], time[2]);

		return String.format("%d min", time[2]);
	}

	public static String formatDate(String format) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(format).format(new Date());
	}

	public static long currentUnixTime() {
		return new Date().getTime() / 1000L;
	}

}
