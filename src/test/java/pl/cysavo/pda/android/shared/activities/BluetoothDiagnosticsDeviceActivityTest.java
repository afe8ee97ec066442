/*
 * Runs the diagnostics console against a simulated vehicle module installed into the application.
 * A plain host activity opens the console through BleDeviceActivity.startDeviceActivity, and the
 * recorded intent is used to build it. The test waits for a connection with a 16-byte key, presses
 * start, and checks that the module received a command ending in CU and that the console log shows
 * the answer. The server starts first, and BleLogin.login runs after it.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.shared.services.BleLogin;
import stubs.device.VehicleModule;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The device console connects to the module, sends CU and logs the module's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BluetoothDiagnosticsDeviceActivityTest {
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
    public void sendsCuAndLogsTheAnswer() {
        // The same address is passed to startDeviceActivity below, so the console targets this
        // module.
        VehicleModule module = new VehicleModule("C4:7F:51:00:01:02", "6e400001-b5a3-f393-e0a9-e50e24dc0102",
                "5be0d7a9c31f42e85be0d7a9c31f42e8").install(RuntimeEnvironment.getApplication());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the launch. The intent is taken back out and used to build the
        // console, as a real start would.
        BleDeviceActivity.startDeviceActivity(list, BluetoothDiagnosticsDeviceActivity.class,
                "KR 7M210", "C4:7F:51:00:01:02", 102, "KR 7M210");
        Intent intent = shadowOf(list).getNextStartedActivity();
        BluetoothDiagnosticsDeviceActivity console = Robolectric.buildActivity(BluetoothDiagnosticsDeviceActivity.class, intent).setup().get();
        // Waiting on both conditions makes the click below run only once the link and its 16-byte
        // key are in place.
        assertTrue(Fleet.waitFor(() -> console.connected && console.encryptionKey != null && console.encryptionKey.length == 16));

        console.findViewById(R.id.buttonStart).performClick();

        // Recorded commands must end with a space and CU; what comes before that is not checked.
        assertTrue(Fleet.waitFor(() -> module.commands.stream().anyMatch(c -> c.endsWith(" CU"))));
        TextView log = console.findViewById(R.id.text_cli);
        // The answer is written to the log asynchronously, so the test waits for the TX line
        // instead of reading the log once.
        assertTrue(Fleet.waitFor(() -> log.getText().toString().contains("TX:     BS[010008000000]")));
    }
}
