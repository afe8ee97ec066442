/*
 * Checks that a vehicle renamed on the server appears in MonitorViewModel's object list through
 * ChangeDataService. The test runs under PremiumApp. It logs in, observes the objects, starts the
 * service through DataServicesTest.start and waits for the first getMyDataChange request. Then it
 * renames 102 on the server, requests another run and polls for the new name.
 */
package pl.cysavo.pda.android.shared.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.contracts.MonitorViewModel;
import app.contracts.SessionLoginTest;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtendedList;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** A change on the server (a renamed vehicle) reaches Room and the screens through ChangeDataService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChangeDataServiceTest.PremiumApp.class)
public class ChangeDataServiceTest {
    /** The paid tier, which ChangeDataService needs; set by this test only. */
    public static class PremiumApp extends TestApp {
        @Override
        public boolean isPremium() {
            return true;
        }
    }

    /**
     * JUnit creates one instance per test method, so each test gets its own server.
     */
    private final FleetServer server = Fleet.start();
    private ServiceController<ChangeDataService> running;

    @After
    public void stop() {
        // running stays null when the test fails before the service starts.
        if (running != null)
            running.destroy();
        server.stop();
    }

    @Test
    public void renamedVehicleReachesRoom() {
        assertEquals("OK", SessionLoginTest.login("admin", "demo123"));
        AtomicReference<ClientObjDataExtendedList> objects = new AtomicReference<>();
        // observeForever keeps the LiveData active without a lifecycle owner; the reference holds
        // the latest list.
        new MonitorViewModel().getObjects().observeForever(objects::set);
        running = DataServicesTest.start(ChangeDataService.class, null);
        // The rename happens only after the service's first change request has reached the server.
        assertTrue(Fleet.waitFor(() -> server.state().getRequestLog().stream().anyMatch(r -> r.contains("getMyDataChange"))));

        server.state().renameVehicle(102, "KR 9X999");
        ChangeDataService.requestRun();
        // The list may not be delivered yet or may lack 102, hence the null checks before
        // comparing names.
        assertTrue(Fleet.waitFor(() -> objects.get() != null && objects.get().getObj(102) != null
                && "KR 9X999".equals(objects.get().getObj(102).ObjName)));
    }
}
