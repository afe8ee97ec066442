/*
 * Checks ReportActivity for vehicle 101, opened through ObjDataActivity.startWithData. Submitting
 * with an empty email sets an error on that field. Submitting with an address sends one request,
 * which FleetServer records with the object, address, report type and a seven-day period. @Before
 * starts the server and logs in for each test, and @After stops it.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.contracts.SessionManager;
import pl.cysavo.pda.android.online.R;
import pl.garbevio.m.comboclientmobile.model.ReportType;
import stubs.server.FleetServer;
import stubs.server.Model;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ReportActivityTest {
    private FleetServer server;

    @Before
    public void login() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the launch intent as callers do, then starts the real screen from it.
     */
    private ReportActivity open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ObjDataActivity.startWithData(host, ReportActivity.class, SessionManager.getInstance().getObj(101));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void reportRequestReachesServerWithTypePeriodAndEmailAndEmptyEmailShowsError() {
        ReportActivity report = open();
        EditText email = report.findViewById(R.id.report_email);
        // Waits until the start date field has text before the period is changed.
        assertTrue(Fleet.waitFor(() -> ((EditText) report.findViewById(R.id.report_start_date)).length() > 0));
        ((Spinner) report.findViewById(R.id.report_period_spinner)).setSelection(1);
        Fleet.waitFor(() -> ((Spinner) report.findViewById(R.id.report_period_spinner)).getSelectedView() != null);

        report.findViewById(R.id.report_submit).performClick();
        // The first submit only sets an error; the request count checked below must be exactly
        // one, so it sent nothing.
        assertNotNull(email.getError());

        email.setText("anna@example.com");
        report.findViewById(R.id.report_submit).performClick();
        // Polls until the server has recorded the request.
        assertTrue(Fleet.waitFor(() -> server.getReportRequests().size() == 1));
        Model.ReportRequest r = server.getReportRequests().get(0);
        assertEquals(101, r.ObjId);
        assertEquals("anna@example.com", r.Email);
        // Compared by ordinal, because the recorded request holds the report type as an int.
        assertEquals(ReportType.Trace.ordinal(), r.ReportType);
        // Duration.between truncated to whole days must be seven.
        assertEquals(7, Duration.between(r.FromTime, r.ToTime).toDays());
    }
}
