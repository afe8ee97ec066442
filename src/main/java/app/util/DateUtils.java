/*
 * Static date helpers for relative and absolute display text, calendar-day comparisons and minute
 * differences, built on java.util Calendar and SimpleDateFormat plus a few Joda DateTime variants.
 * Most methods build a fresh Calendar or formatter from the default time zone and locale, so
 * results follow device settings. The relative formatters measure elapsed minutes against now(),
 * choose a wording band by that count, and fall back to same-day or day-and-month output.
 * Localized words come from string resources through a Context.
 */
package app.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

import app.ArrayIds;
import res.ids.StringIds;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;

/**
 * Date/time util methods
 */
public class DateUtils {

    /**
     * 24-hour hours:minutes pattern shared by every call to formatTime, so 2:05 PM prints as
     * 14:05.
     */
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    public static String formatRelativeTime(Context context, Date targetDate) {
        long timeNow = DateUtils.now().getTime();
        long timeTarget = targetDate.getTime();
        // Elapsed whole minutes, truncated toward zero: 3 min 59 s gives 3. A target in the future
        // gives a negative value, which falls into the just-now branch.
        long diff = (timeNow - timeTarget) / 60000;

        if (diff <= 3) {
            return context.getString(StringIds.justNow);
        }
        // From 4 to 60 minutes the text is the count, the localized minutes word with the plural
        // suffix from StringUtils, and the ago word.
        if (diff <= 60) {
            return Long.toString(diff) + " " + context.getString(StringIds.minutes) +
                    StringUtils.getPluralSuffix(diff) + " " + context.getString(StringIds.ago);
        }
        // Older than an hour but still on the current calendar day: the today label plus 12-hour
        // time with no AM/PM marker.
        if (DateUtils.isSameCalendarDay(new Date(), targetDate)) {
            return context.getString(StringIds.today) + " " + new SimpleDateFormat("h:mm").format(targetDate);
        }

        // Any other day shows the day and full month name, with no year or time.
        return new SimpleDateFormat("d MMMM").format(targetDate);
    }

    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public static boolean isFirstDayOfMonth(Date date) {
        // Date.getDate reads the day of month in the default time zone.
        return date.getDate() == 1;
    }

    /**
     * A null RecTime means not recent. The difference is now minus RecTime in whole minutes, so a
     * record up to 3 min 59 s old, or one in the future, counts as recent.
     */
    public static boolean isRecent(ClientRecData item) {
        return item.RecTime != null &&
                getMinutesBetween(now(), item.RecTime.toDate()) <= 3;
    }

    /**
     * True when both dates have the same day-of-year and year. It is also true when date2 is exactly 24 h
     * after date1 and falls at hour 0, so a range from midnight to the next midnight counts as one
     * day.
     */
    public static boolean isSameOrNextDayStart(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // Example: 1 March 00:00 and 2 March 00:00 differ by 86400000 ms and the second is at hour
        // 0, so the second clause holds. The check uses exact milliseconds, so a day of 23 or 25
        // hours across a clock change does not pass it.
        return (cal2.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR) &&
                cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)) ||
                cal2.getTime().getTime() - cal1.getTime().getTime() == 86400000 &&
                        cal2.get(Calendar.HOUR_OF_DAY) == 0;
    }

    public static boolean isToday(Date date) {
        // date is date1 and now is date2, so besides the same-day case this is also true when now
        // is exactly 24 h after date and at hour 0.
        return isSameOrNextDayStart(date, now());
    }

    public static Date addDays(Date date, int daysToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into months and years, so 31 January plus 1 day gives 1 February;
        // negative counts go back.
        calendar.add(Calendar.DATE, daysToAdd);
        return calendar.getTime();
    }

    public static Date addSeconds(Date date, int secondsToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, secondsToAdd);
        return calendar.getTime();
    }

    public static Boolean isSameCalendarDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance(); //creates calendar
        Calendar cal2 = Calendar.getInstance(); //creates calendar

        cal1.setTime(date1); //sets calendar time/date
        cal2.setTime(date2); //sets other calendar time/date

        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR); //returns true if both dates are the same, ignoring time
    }

    public static Boolean isSameJodaDate(DateTime date1, DateTime date2) {
        // Each DateTime is read in its own zone, so two instants in different zones can land on
        // different days.
        return date1.getDayOfYear() == date2.getDayOfYear() && date1.getYear() == date2.getYear();
    }

    public static double getMinutesDiffFloat(Date laterDate, Date earlierDate) {
        // Integer division drops milliseconds first: 90999 ms gives 90 s, then 1.5 minutes. The
        // fraction reflects whole seconds only.
        var diff = (laterDate.getTime() - earlierDate.getTime()) / 1000;
        return diff / 60F;
    }

    public static long getMinutesBetween(Date laterDate, Date earlierDate) {
        // Truncates twice toward zero: 179999 ms gives 179 s, then 2 minutes. The result is
        // negative when laterDate is actually earlier.
        var diff = (laterDate.getTime() - earlierDate.getTime()) / 1000;
        return diff / 60;
    }

    public static String getStringArrayItem(Context context, int index) {
        // The index must lie within the entries array, otherwise an ArrayIndexOutOfBoundsException
        // is thrown.
        return context.getResources().getStringArray(ArrayIds.entries)[index];
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static Date getStartOfToday() {
        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY is set rather than HOUR, so the AM/PM field cannot leave the result at noon.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static int getCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentMonth() {
        // Note: January is 0
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String formatIsoDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static String formatDateAndTime(Context context, Date date) {
        DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // The date part is dropped for today; otherwise the date is followed by a newline and a
        // tab-and-spaces indent, putting the time on a second row.
        return (isToday(date) ? "" : df.format(date) + "\n\t   ") + timeFormat.format(date);
    }

    public static String formatDateAndTimeCompact(Context context, Date date) {
        DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // Same as formatDateAndTime, but date and time stay on one line, separated by two spaces.
        return (isToday(date) ? "" : df.format(date) + "  ") + timeFormat.format(date);
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String formatDateRange(Date startDate, Date endDate) {
        Calendar calFrom = Calendar.getInstance();
        calFrom.setTime(startDate);
        Calendar calTo = Calendar.getInstance();
        calTo.setTime(endDate);

        // A single day, including a midnight-to-next-midnight range, is shown once with its year;
        // longer ranges show both ends as day and full month, without year.
        if (isSameOrNextDayStart(startDate, endDate)) {
            return new SimpleDateFormat("d MMMM yyyy").format(calFrom.getTime());
        }
        return new SimpleDateFormat("d MMMM").format(calFrom.getTime()) + " - "
                + new SimpleDateFormat("d MMMM").format(calTo.getTime());
    }

    public static Date getStartOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static String formatLongDate(Date date) {
        return formatDateWith(date, "d MMMM yyyy");
    }

    public static String formatDateWith(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String formatShortDateRange(Date startDate, Date endDate) {
        Calendar calFrom = Calendar.getInstance();
        calFrom.setTime(startDate);
        Calendar calTo = Calendar.getInstance();
        calTo.setTime(endDate);

        // Single days keep the full month name and year; multi-day ranges use abbreviated month
        // names.
        if (isSameOrNextDayStart(startDate, endDate)) {
            return new SimpleDateFormat("d MMMM yyyy").format(calFrom.getTime());
        }
        return new SimpleDateFormat("d MMM").format(calFrom.getTime()) + " - "
                + new SimpleDateFormat("d MMM").format(calTo.getTime());
    }

    public static String formatDayName(DateTime date, boolean shortNameOnly) {
        // E gives the abbreviated day name and EEEE the full one, in Joda's default locale.
        return date.toString(shortNameOnly ? "E" : "EEEE");
    }

    public static int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Zero-based like Calendar.MONTH, so January returns 0.
        return cal.get(Calendar.MONTH);
    }

    public static String formatTime(Date date) {
        return TIME_FORMAT.format(date);
    }

    public static String formatTimeJoda(DateTime datetime) {
        return datetime.toString("HH:mm");
    }

    public static String formatRelativeShort(Context context, Date originDate, boolean showTimeIfDistant) {
        long timeNow = DateUtils.now().getTime();
        long timeOrigin = originDate.getTime();
        // Thresholds differ from formatRelativeTime: up to 2 minutes is just now, and up to 60
        // shows the count and minutes word without the ago word.
        long diff = (timeNow - timeOrigin) / 60000;

        if (diff <= 2) {
            return context.getString(StringIds.justNow);
        }
        if (diff <= 60) {
            return Long.toString(diff) + " " + context.getString(StringIds.minutes) +
                    StringUtils.getPluralSuffix(diff);
        }

        // Earlier on the current calendar day: 24-hour time only.
        if (DateUtils.isSameCalendarDay(new Date(), originDate)) {
            return new SimpleDateFormat("HH:mm").format(originDate);
        }

        // Older: day and short month, with 24-hour time added when showTimeIfDistant is set.
        return new SimpleDateFormat(showTimeIfDistant ? "d MMM HH:mm" : "d MMM")
                .format(originDate);
    }
}
