/*
 * Checks that the diagnostics list, fed by a simulated module, shows one row. That row holds the
 * vehicle's name, the device address and an id made of the module's upper-cased uuid plus two
 * fields. The scan menu action must first empty the list and then refill it. The module advertises
 * again on every poll, so the beacon arrives whenever the scan is listening.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.shared.services.BleLogin;
import stubs.device.VehicleModule;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The diagnostics list scans, shows the module's device and matches its beacon to vehicle 102. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BluetoothDiagnosticsListActivityTest {
    private FleetServer server;

    @Before
    public void setUp() {
        server = Fleet.start();
        BleLogin.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedDeviceIsMatchedToItsVehicle() {
        VehicleModule module = new VehicleModule("C4:7F:51:00:01:02", "6e400001-b5a3-f393-e0a9-e50e24dc0102",
                "5be0d7a9c31f42e85be0d7a9c31f42e8").install(RuntimeEnvironment.getApplication());
        BluetoothDiagnosticsListActivity activity = Robolectric.buildActivity(BluetoothDiagnosticsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.obj_list);

        assertTrue(Fleet.waitFor(() -> {
            // Advertising inside the condition repeats the beacon at signal strength -60 on every
            // poll, not just once before the scan starts.
            module.advertise(-60);
            return list.getChildCount() > 0 && "KR 7M210".equals(text(list, R.id.bluetooth_obj_name));
        }));
        assertEquals("C4:7F:51:00:01:02", text(list, R.id.bluetooth_device_address));
        // The id column is the service uuid in upper case, followed by ";1;1".
        assertEquals("6E400001-B5A3-F393-E0A9-E50E24DC0102;1;1", text(list, R.id.bluetooth_id));

        // Scan again: the list the fragment shows empties, then fills from the new scan.
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_scan));
        // Waiting for the list to empty shows that the old row was dropped, not kept next to the
        // new one.
        assertTrue(Fleet.waitFor(() -> list.getChildCount() == 0));
        assertTrue(Fleet.waitFor(() -> {
            module.advertise(-60);
            // Exactly one row is expected, so repeated advertisements from the same module must
            // not add duplicates.
            return list.getChildCount() == 1;
        }));
    }

    /**
     * Reads only the first child. Callers must wait for at least one row, or getChildAt returns
     * null and the cast fails.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
