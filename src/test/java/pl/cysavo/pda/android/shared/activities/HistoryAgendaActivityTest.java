/*
 * Checks HistoryAgendaActivity for vehicle 101 opened on yesterday. It covers the day list, the
 * calendar markers, the date picker opened by a drag, the month totals, one day row and its click,
 * and the month spinner. Expected counts and figures are derived from today's date and from
 * FleetServer's summaryRow, read through distance, so the test holds on any date.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.contracts.SessionManager;
import app.util.NumberFormats;
import app.util.TimeUtils;
import pl.cysavo.pda.android.online.R;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HistoryAgendaActivityTest {
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void agendaListsTheMonthsDaysAndOpensADay() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // Vehicle 101 drove yesterday: the agenda opens on yesterday's month, listed up to today.
        DateTime today = DateTime.now().withTimeAtStartOfDay(), day = today.minusDays(1), month = day.withDayOfMonth(1);
        // The list ends at the month's end, or at tomorrow's midnight when the month runs past
        // today. With today the 15th, day is the 14th, month the 1st and end the 16th, giving 15
        // days. With today the 1st, day is the last of the previous month and end is today.
        DateTime end = month.plusMonths(1).isAfter(today) ? today.plusDays(1) : month.plusMonths(1);
        Activity host = Robolectric.setupActivity(Activity.class);
        HistoryAgendaActivity.start(host, SessionManager.getInstance().getObj(101), day);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        HistoryAgendaActivity agenda = Robolectric.buildActivity(HistoryAgendaActivity.class, intent).setup().get();

        RecyclerView days = agenda.findViewById(R.id.history_day_list);
        // daysBetween excludes end, so count equals the number of listed days.
        int count = Days.daysBetween(month, end).getDays();
        assertTrue(Fleet.waitFor(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == count));
        // The calendar marks each listed day.
        CompactCalendarView calendar = agenda.findViewById(R.id.calendar_view);
        // The calendar holds one event for each listed day of the month.
        assertEquals(count, calendar.getEventsForMonth(month.toDate()).size());
        // A fling down the calendar opens the date picker (200 dp).
        long t = SystemClock.uptimeMillis();
        // Three events at x=100 move y from 10 to 110 to 210 over 20 ms, a downward drag of 200
        // pixels.
        for (int i = 0; i < 3; i++)
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, 10 + 100 * i, 0));
        // The picker's height is 200 dp in pixels, for example 300 at a density of 1.5.
        assertEquals(Math.round(200 * agenda.getResources().getDisplayMetrics().density), agenda.findViewById(R.id.date_picker).getLayoutParams().height);
        // The month summary and yesterday's row show the stand-in's distances.
        TextView distanceText = agenda.findViewById(R.id.summaryDistance);
        // Only the prefix is compared, so any unit text after the number doesn't matter.
        assertTrue(Fleet.waitFor(() -> distanceText.getText().toString().startsWith(NumberFormats.TWO_DECIMAL.format(distance(month, end)))));
        // Entry 6 of the summary's InputTime list gives the expected time in TotalMilliseconds,
        // formatted below with TimeUtils.formatDuration.
        Map<?, ?> engine = (Map<?, ?>) ((List<?>) server.state().summaryRow(101, month.toDate().toInstant(), end.toDate().toInstant()).get("InputTime")).get(6);
        assertEquals(TimeUtils.formatDuration(((Number) engine.get("TotalMilliseconds")).longValue(), false),
                ((TextView) agenda.findViewById(R.id.summaryTime)).getText().toString());
        // Measuring and laying out the list at 480 by 10000 pixels lays out every row, so
        // findViewByPosition can return yesterday's row without a real window.
        days.measure(0, 0);
        days.layout(0, 0, 480, 10000);
        // Rows run in day order from the 1st, so the position is the day of month minus one; the
        // 14th is position 13.
        View row = days.getLayoutManager().findViewByPosition(day.getDayOfMonth() - 1);
        assertEquals(String.valueOf(day.getDayOfMonth()), ((TextView) row.findViewById(R.id.day_number)).getText().toString());
        // Yesterday's distance is the server summary from yesterday's midnight to today's.
        assertEquals(NumberFormats.TWO_DECIMAL.format(distance(day, today)) + " km", ((TextView) row.findViewById(R.id.distance)).getText().toString());

        // Tapping the day opens that day's history.
        row.performClick();
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity on the next
        // line.
        assertTrue(Fleet.waitFor(() -> Shadows.shadowOf(agenda).peekNextStartedActivity() != null));
        Intent opened = Shadows.shadowOf(agenda).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        // The extra must be the same DateTime the agenda was opened with, yesterday at midnight.
        assertEquals(day, opened.getSerializableExtra("START_HISTORY_BUNDLE_KEY"));

        // The month before, picked in the spinner, lists all its days.
        Spinner months = agenda.findViewById(R.id.month_spinner);
        months.setSelection(months.getSelectedItemPosition() + 1);
        // month.minusDays(1) is the last day of the previous month, so its day number is that
        // month's day count; for March this gives 28 or 29.
        assertTrue(Fleet.waitFor(() -> days.getAdapter().getItemCount() == month.minusDays(1).getDayOfMonth()));
    }

    /**
     * Total distance of vehicle 101 between the two instants, taken from the server's summary.
     */
    private double distance(DateTime from, DateTime to) {
        return ((Number) server.state().summaryRow(101, from.toDate().toInstant(), to.toDate().toInstant()).get("Distance")).doubleValue();
    }
}
