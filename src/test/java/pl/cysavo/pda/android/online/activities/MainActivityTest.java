package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.shared.activities.BluetoothDiagnosticsListActivity;
import pl.cysavo.pda.android.shared.activities.CarControlActivity;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MainActivityTest {

    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.OBJ_ID_KEY, 102)).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(main);
        Intent[] started = new Intent[1];
        // car control opens once the objects have been read from the store
        assertTrue(Fleet.waitFor(() -> shadow.clickMenuItem(R.id.menuCarControl) && (started[0] = shadow.getNextStartedActivity()) != null));
        assertEquals(CarControlActivity.class.getName(), started[0].getComponent().getClassName());
        shadow.clickMenuItem(R.id.menuAbout);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menuAddShipment);
        assertEquals(AddShipmentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menuShipmentHistory);
        assertEquals(ShipmentRealizationHistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menuBluetooth);
        assertEquals(BluetoothDiagnosticsListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
