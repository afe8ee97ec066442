/*
 * Logs in to a FleetServer and opens the ranking screen from the intent that
 * DrivingStyleRankingActivity.start records on a plain host activity. It chooses in the spinner
 * the calendar month of yesterday. It asks the server's state for that month's aggressive-driving
 * rows and compares each list row's place, name and distance with them in order. It then taps the
 * first row and checks the agenda intent's vehicle and start month.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.shared.activities.HistoryAgendaActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DrivingStyleRankingActivityTest {
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void rankingListsTheMonthsVehiclesInRankOrderAndOpensTheAgenda() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // A bare activity only serves as the caller of start. The intent it records is read
        // through its shadow and replayed into the ranking activity.
        Activity host = Robolectric.setupActivity(Activity.class);
        DrivingStyleRankingActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        DrivingStyleRankingActivity ranking = Robolectric.buildActivity(DrivingStyleRankingActivity.class, intent).setup().get();

        // The stand-in's ranking for the calendar month of yesterday's trips (the first or the second in the spinner).
        DateTime month = DateTime.now().withTimeAtStartOfDay().minusDays(1).withDayOfMonth(1);
        ((Spinner) ranking.findViewById(R.id.monthSpinnerId)).setSelection(DateTime.now().getDayOfMonth() > 1 ? 0 : 1);
        // The window runs from the first of the month up to the first of the next month. If today
        // is the 1st, yesterday falls in the previous month, so spinner index 1 is chosen; on any
        // later day index 0 is chosen.
        List<Object> expected = server.state().aggressiveDriving(server.state().user("demo", "admin"),
                month.toDate().toInstant(), month.plusMonths(1).toDate().toInstant());
        assertEquals(3, expected.size());
        RecyclerView list = ranking.findViewById(R.id.ranking_list);
        // All rows must be laid out as children, because the loop reads child i as ranked row i.
        assertTrue(Fleet.waitFor(() -> list.getAdapter() != null && list.getChildCount() == expected.size()));
        for (int i = 0; i < expected.size(); i++) {
            Map<?, ?> row = (Map<?, ?>) expected.get(i);
            assertEquals(String.valueOf(row.get("RankPlace")), ((TextView) list.getChildAt(i).findViewById(R.id.ranking_place)).getText().toString());
            assertEquals(row.get("ObjName"), ((TextView) list.getChildAt(i).findViewById(R.id.ranking_obj_name)).getText().toString());
            // The distance uses the default locale with no decimals, so 123.6 from the server
            // should show as "124 km".
            assertEquals(String.format("%.0f km", ((Number) row.get("Distance")).doubleValue()),
                    ((TextView) list.getChildAt(i).findViewById(R.id.ranking_distance)).getText().toString());
        }

        // Tapping a row opens that vehicle's agenda on the month shown.
        list.getChildAt(0).performClick();
        Intent agenda = Shadows.shadowOf(ranking).getNextStartedActivity();
        assertEquals(HistoryAgendaActivity.class.getName(), agenda.getComponent().getClassName());
        // The vehicle id travels inside the serialized ClientObjDataExtended extra, not as a plain
        // int extra.
        assertEquals(((Number) ((Map<?, ?>) expected.get(0)).get("ObjId")).intValue(), ((ClientObjDataExtended) agenda.getSerializableExtra("OBJ_DATA_KEY")).ObjId);
        // The start-date extra must equal the first-of-month DateTime built above, in the same
        // default zone.
        assertEquals(month, agenda.getSerializableExtra("START_DATE_BUNDLE_KEY"));
    }
}
