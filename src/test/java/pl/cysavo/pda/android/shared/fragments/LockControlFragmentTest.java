/*
 * Exercises two panels of a vehicle row against a fleet server that is started fresh in setUp and
 * stopped in tearDown, with admin logged in. The lock test hosts LockControlFragment in a bare
 * FragmentActivity, presses a command button, confirms in the popup and returns the popup's status
 * text once it has moved past the pending text. The status test first opens CarControlActivity so
 * that the last record is joined to object 101. It then hosts VehicleStatusFragment and compares
 * its speed and fuel texts with that record.
 */
package pl.cysavo.pda.android.shared.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.contracts.SessionManager;
import pl.cysavo.pda.android.online.activities.SendCommandActivityTest;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import res.ids.ViewIds;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The object row's panels: the gauges show the last record, the lock panel sends open / close / signal and shows the outcome. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LockControlFragmentTest {
    private FleetServer server;

    @Before
    public void setUp() {
        server = Fleet.start();
        // The session kept by SessionManager after this login is what getObj reads in both tests.
        SendCommandActivityTest.login("admin", "demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts the panel in a row host for the vehicle, taps the button and the popup's send button; returns the final status. */
    private String command(int objId, int buttonId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LockControlFragment panel = new LockControlFragment();
        // commitNow attaches the fragment synchronously, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ClientObjDataExtended obj = SessionManager.getInstance().getObj(objId);
        assertNotNull(obj);
        // The device is set after the view exists, so the buttons act for this object.
        panel.setDevice(obj);
        panel.getView().findViewById(buttonId).performClick();
        // The popup is taken from the application shadow's latest popup window, which is the one
        // the button click just opened.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.findViewById(ViewIds.N).performClick();
        TextView status = content.findViewById(ViewIds.s1);
        // The text shown right after sending counts as pending. The wait ends only when the text
        // differs from it and from string m0. The wait's result is not checked: after 10 s the
        // current text is returned and the caller's assertEquals reports it.
        String pending = status.getText().toString();
        Fleet.waitFor(() -> !status.getText().toString().equals(pending)
                && !status.getText().toString().equals(activity.getString(res.ids.StringRes.m0)));
        return status.getText().toString();
    }

    @Test
    public void commandsEndWithTheServersOutcome() {
        // Each call builds a new activity and panel, so the three commands on 101 run
        // independently in sequence.
        assertEquals("Locks open", command(101, ViewIds.c4));
        assertEquals("Locks closed", command(101, ViewIds.b4));
        assertEquals("Signal sent", command(101, ViewIds.H6));
        // 103 may not be commanded: the stand-in gives no guid
        assertEquals("Could not open the locks", command(103, ViewIds.c4));
    }

    @Test
    public void statusPanelShowsTheLastRecord() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // a data screen joins the last records to the objects (MonitorViewModel), as the object list does
        Robolectric.buildActivity(pl.cysavo.pda.android.shared.activities.CarControlActivity.class, new android.content.Intent()
                .putExtra("OBJ_DATA_KEY", SessionManager.getInstance().getObj(101))).setup();
        // Without this wait, getClientRecData below could still be null and the freshness check
        // would throw.
        assertTrue(Fleet.waitFor(() -> SessionManager.getInstance().getObj(101).getClientRecData() != null));
        VehicleStatusFragment panel = new VehicleStatusFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ClientObjDataExtended obj = SessionManager.getInstance().getObj(101);
        panel.setData(obj);
        // Speed is expected only when getMinutesBetween(now, RecTime) is 3 or less; otherwise the
        // panel shows "-". For example, a record 5 minutes old expects "-".
        boolean fresh = app.util.DateUtils.getMinutesBetween(app.util.DateUtils.now(), obj.getClientRecData().RecTime.toDate()) <= 3;
        assertEquals(fresh ? Integer.toString(obj.getClientRecData().Speed) : "-",
                ((TextView) panel.getView().findViewById(ViewIds.speed_text)).getText().toString());
        // Fuel is the standardized sensor value rounded to the nearest whole number, e.g. 41.5
        // becomes "42".
        assertEquals(Integer.toString((int) Math.round(obj.getStandarizedSensorFuel())),
                ((TextView) panel.getView().findViewById(ViewIds.fuel_text)).getText().toString());
    }
}
