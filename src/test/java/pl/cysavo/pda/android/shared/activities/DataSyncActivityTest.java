/*
 * Checks, under Robolectric against a FleetServer, that a DataSyncActivity subclass attaches an
 * overlay view to its content frame once the object-state record becomes old. The test logs in,
 * builds SyncScreen and starts RecDataService. It then waits until the screen is ready and the
 * server has logged a GetLastObjRecData request, and confirms the frame is still empty. Clearing a
 * shipment item must then bring exactly one child into the frame. The @After method destroys the
 * service first and then stops the server.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.contracts.SessionLoginTest;
import app.contracts.SessionManager;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.cysavo.pda.android.shared.services.DataServicesTest;
import pl.cysavo.pda.android.shared.services.RecDataService;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The offline overlay follows the age of the object-state sync record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DataSyncActivityTest {
    /** The smallest screen on DataSyncActivity: object data, the overlay in its content frame. */
    public static class SyncScreen extends DataSyncActivity {
        FrameLayout frame;

        @Override
        protected void initViews(Bundle savedInstanceState) {
            // The frame is made and set as content before the super call, so it already exists if
            // the base initialisation asks getOverlayContainer for it.
            frame = new FrameLayout(this);
            setContentView(frame);
            super.initViews(savedInstanceState);
        }

        @Override
        protected boolean usesRecData() {
            // Opts this screen into record data, which is the sync whose age the test changes.
            return true;
        }

        @Override
        protected FrameLayout getOverlayContainer() {
            return frame;
        }

        @Override
        public ProgressLayout getProgressLayout() {
            return null;
        }

        @Override
        protected void onLoginComplete(boolean fromCache) {
        }
    }

    /**
     * JUnit builds a fresh test instance for each method, so every test gets its own server,
     * started when that instance is created.
     */
    private final FleetServer server = Fleet.start();
    /**
     * Stays null if the test fails before starting the service, which is why stop checks it before
     * destroying.
     */
    private ServiceController<RecDataService> running;

    @After
    public void stop() {
        if (running != null)
            running.destroy();
        server.stop();
    }

    @Test
    public void overlayShowsWhenTheSyncRecordIsOlderThanItsLimit() {
        assertEquals("OK", SessionLoginTest.login("admin", "demo123"));
        SyncScreen screen = Robolectric.buildActivity(SyncScreen.class).setup().get();
        running = DataServicesTest.start(RecDataService.class, null);
        // Waiting for both readiness and the logged GetLastObjRecData request means the
        // empty-frame check below runs after the first record fetch, not before it.
        assertTrue(Fleet.waitFor(() -> screen.isReady() && server.state().getRequestLog().stream().anyMatch(r -> r.contains("GetLastObjRecData"))));
        assertTrue(Fleet.waitFor(() -> screen.frame.getChildCount() == 0));

        // clearing a shipment item marks the object state as loaded an hour ago
        SessionManager.getInstance().clearShipmentItem(101, 4012, null);
        // A count of exactly one shows the overlay was added once, not stacked.
        assertTrue(Fleet.waitFor(() -> screen.frame.getChildCount() == 1));
    }
}
