/*
 * Opens the chart screen for vehicle 103 over all of yesterday, after logging in against a
 * FleetServer, and walks every entry of the chart-type spinner. chartAt selects a position and
 * waits until whichever chart view exists shows a first data set whose label matches the
 * selection. For each set the test records the largest y, checks the label and line colour, and
 * checks that the x steps are whole seconds. The final assertions tie those maxima to the server's
 * recorded data, including rotations derived from speed.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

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
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChartActivityTest {
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The chart shown for the spinner's label at position, once drawn with data. */
    private static IDataSet<?> chartAt(ChartActivity charts, Spinner spinner, int position) {
        spinner.setSelection(position);
        Fleet.waitFor(() -> {
            // The screen holds either trackChart or history_chart, and whichever exists is used.
            // The label match shows the chart has redrawn for the new selection rather than still
            // showing the previous one.
            BarLineChartBase<?> c = charts.findViewById(R.id.trackChart) != null ? charts.findViewById(R.id.trackChart) : charts.findViewById(R.id.history_chart);
            return c != null && c.getData() != null && spinner.getSelectedItem().equals(c.getData().getDataSets().get(0).getLabel());
        });
        // The chart is looked up again after the wait because the lambda cannot hand its local
        // back.
        BarLineChartBase<?> c = charts.findViewById(R.id.trackChart) != null ? charts.findViewById(R.id.trackChart) : charts.findViewById(R.id.history_chart);
        return c.getData().getDataSets().get(0);
    }

    @Test
    public void eachChartShowsTheDaysRecords() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // Vehicle 103 (rota, battery and cargo temperature sensors) drove three trips yesterday.
        DateTime day = DateTime.now().withTimeAtStartOfDay().minusDays(1);
        Activity host = Robolectric.setupActivity(Activity.class);
        // The range runs from yesterday's midnight to today's midnight, exactly one day.
        ChartActivity.start(host, SessionManager.getInstance().getObj(103), day, day.plusDays(1));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ChartActivity charts = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();

        Spinner spinner = charts.findViewById(R.id.spinner_chart_range);
        assertTrue(Fleet.waitFor(() -> spinner.getAdapter() != null));
        // speed, rota, fuel (80 l tank, 60 % at the start), distance (the longest trip, 24.6 km), battery, cargo temperature
        String[] labels = {"Speed", "Rotations", "Fuel", "Distance", "Battery", "Cargo"};
        float[] max = new float[labels.length];
        // The adapter must hold exactly six chart types, one for each expected label in the same
        // order.
        assertEquals(labels.length, spinner.getAdapter().getCount());
        for (int p = 0; p < labels.length; p++) {
            IDataSet<?> set = chartAt(charts, spinner, p);
            assertTrue(set.getLabel(), set.getLabel().contains(labels[p]));
            assertEquals(0xFFF08A24, set.getColor(0)); // the theme's attrSecondary: the line can be seen
            for (int i = 0; i < set.getEntryCount(); i++) {
                max[p] = Math.max(max[p], set.getEntryForIndex(i).getY());
                // x is milliseconds since the first record: the steps between records keep their whole seconds
                assertEquals(set.getLabel(), 0, i == 0 ? 0 : (set.getEntryForIndex(i).getX() - set.getEntryForIndex(i - 1).getX()) % 1000, 0);
            }
        }
        // The speed peak must be positive and no higher than 92.
        assertTrue(max[0] > 0 && max[0] <= 92);
        // The rotations peak is 900 plus 25 per unit of the speed peak, so a speed peak of 80
        // gives 2900, within 0.01.
        assertEquals(900 + 25 * max[0], max[1], 0.01);
        // The fuel peak is the starting level: 60 % of an 80 l tank is 48.
        assertEquals(48f, max[2], 0.01);
        // The distance peak equals the longest trip of the day, 24.6 km.
        assertEquals(24.6f, max[3], 0.01);
        assertEquals(95f, max[4], 0.01);
        // The cargo temperature peak must lie above 4 and no higher than 5.
        assertTrue(max[5] > 4 && max[5] <= 5);
    }
}
