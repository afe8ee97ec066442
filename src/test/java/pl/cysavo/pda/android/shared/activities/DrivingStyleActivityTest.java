/*
 * Checks that DrivingStyleActivity, opened for object 101 with a single seven-day period, lists
 * one row. That row's safety and economy bars must carry the scores FleetServer computes for the
 * same period. The intent is produced by DrivingStyleActivity.start on a plain host activity and
 * captured from Robolectric's shadow, so the screen is built from exactly what callers pass.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.contracts.SessionManager;
import pl.cysavo.pda.android.online.R;
import pl.garbevio.m.comboclientmobile.model.Pair;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DrivingStyleActivityTest {
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void drivingStyleListShowsTheServersScoresForThePeriod() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // The period ends at today's midnight and starts seven days earlier; one period gives one
        // list row.
        DateTime to = DateTime.now().withTimeAtStartOfDay();
        DateTime from = to.minusDays(7);
        ArrayList<Pair<DateTime, DateTime>> periods = new ArrayList<>();
        periods.add(new Pair<>(from, to));
        Activity host = Robolectric.setupActivity(Activity.class);
        DrivingStyleActivity.start(host, SessionManager.getInstance().getObj(101), periods, null);
        // start only records the launch on the host; the intent is taken from the shadow and used
        // to build the real screen.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        DrivingStyleActivity style = Robolectric.buildActivity(DrivingStyleActivity.class, intent).setup().get();

        RecyclerView list = style.findViewById(R.id.recycler_view);
        // The data comes from the server, so the check polls until an adapter is set and one row
        // is laid out.
        assertTrue(Fleet.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1));
        // The expected scores are read from the server's own summary for the same object and
        // instants, so nothing is hard-coded here.
        Map<?, ?> expected = (Map<?, ?>) server.state().summaryRow(101, from.toDate().toInstant(), to.toDate().toInstant()).get("DrivingStyleRow");
        // Requiring a positive safety score keeps the next assertion from passing on a bar that
        // was never set and sits at zero.
        assertTrue(((Number) expected.get("Safety")).intValue() > 0);
        assertEquals(((Number) expected.get("Safety")).intValue(), ((ProgressBar) list.getChildAt(0).findViewById(R.id.safety_bar)).getProgress());
        assertEquals(((Number) expected.get("Economy")).intValue(), ((ProgressBar) list.getChildAt(0).findViewById(R.id.economy_bar)).getProgress());
    }
}
