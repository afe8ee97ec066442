package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.contracts.SessionManager;
import app.util.NumberFormats;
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
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        Activity host = Robolectric.setupActivity(Activity.class);
        HistoryAgendaActivity.start(host, SessionManager.getInstance().getObj(101), today);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        HistoryAgendaActivity agenda = Robolectric.buildActivity(HistoryAgendaActivity.class, intent).setup().get();

        RecyclerView days = agenda.findViewById(R.id.history_day_list);
        assertTrue(Fleet.waitFor(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == today.getDayOfMonth()));
        // The calendar marks each listed day.
        CompactCalendarView calendar = agenda.findViewById(R.id.calendar_view);
        assertEquals(today.getDayOfMonth(), calendar.getEventsForMonth(today.toDate()).size());
        days.measure(0, 0);
        days.layout(0, 0, 480, 4000);
        // The month summary: the stand-in's distance from the first of the month to tomorrow.
        double distance = ((Number) server.state().summaryRow(101, today.withDayOfMonth(1).toDate().toInstant(),
                today.plusDays(1).toDate().toInstant()).get("Distance")).doubleValue();
        TextView distanceText = agenda.findViewById(R.id.summaryDistance);
        assertTrue(Fleet.waitFor(() -> distanceText.getText().toString().startsWith(NumberFormats.TWO_DECIMAL.format(distance))));

        // Tapping the first day opens that day's history.
        days.getChildAt(0).performClick();
        assertTrue(Fleet.waitFor(() -> Shadows.shadowOf(agenda).peekNextStartedActivity() != null));
        Intent opened = Shadows.shadowOf(agenda).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(today.withDayOfMonth(1), opened.getSerializableExtra("START_HISTORY_BUNDLE_KEY"));
    }
}
