/*
 * Checks that the summary screen for vehicle 101 shows the same distance that the fleet server
 * holds for the last seven days. The test starts the server and logs in. It then lets
 * SummaryActivity.startSummary build its launch intent from a plain host activity, builds the
 * summary screen from that captured intent, and polls until the screen's distance text equals the
 * server's figure written with one decimal and " km".
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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
public class SummaryActivityTest {
    /**
     * Assigned at the start of the test method and stopped after it.
     */
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void summaryShowsTheServersDistanceForThePeriod() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // Both ends fall on midnight, so the period is the seven whole days before today. The same
        // instants go to the server's summary lookup below.
        DateTime to = DateTime.now().withTimeAtStartOfDay();
        DateTime from = to.minusDays(7);
        Activity host = Robolectric.setupActivity(Activity.class);
        SummaryActivity.startSummary(host, SessionManager.getInstance().getObj(101), from, to);
        // Robolectric records startActivity instead of launching, so the screen is built from
        // exactly the extras that startSummary put into the intent.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();

        double distance = ((Number) server.state().summaryRow(101, from.toDate().toInstant(), to.toDate().toInstant()).get("Distance")).doubleValue();
        String expected = NumberFormats.ONE_DECIMAL.format(distance) + " km";
        TextView distanceText = summary.findViewById(R.id.summaryDistance);
        // A zero distance would make the text comparison prove little, so the period must hold
        // some driving.
        assertTrue(distance > 0);
        // The screen loads asynchronously; waitFor runs the main looper until the text matches or
        // 10 s pass.
        assertTrue(Fleet.waitFor(() -> expected.equals(distanceText.getText().toString())));
    }
}
