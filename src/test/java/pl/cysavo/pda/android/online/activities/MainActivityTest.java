package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.contracts.SessionManager;
import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.shared.activities.BluetoothDiagnosticsListActivity;
import pl.cysavo.pda.android.shared.activities.CarControlActivity;
import pl.cysavo.pda.android.shared.activities.HistoryActivity;
import pl.cysavo.pda.android.shared.activities.ObjListActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.services.DataServicesTest;
import pl.cysavo.pda.android.shared.services.RecDataService;
import pl.garbevio.m.comboclientmobile.model.ClientMapPoint;
import settings.SettingsStore;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MainActivityTest {

    private FleetServer server;
    private ActivityController<MainActivity> screen;

    @Before
    public void start() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
    }

    @After
    public void stop() {
        // a main screen left running would keep handing the session its own copies of the objects
        screen.pause().stop().destroy();
        server.stop();
    }

    private MainActivity open(Intent intent) {
        return (screen = Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
    }

    private static String next(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        Activity main = open(new Intent().putExtra(MainActivity.OBJ_ID_KEY, 102));
        ShadowActivity shadow = Shadows.shadowOf(main);
        Intent[] started = new Intent[1];
        // car control opens once the objects have been read from the store
        assertTrue(Fleet.waitFor(() -> shadow.clickMenuItem(R.id.menuCarControl) && (started[0] = shadow.getNextStartedActivity()) != null));
        assertEquals(CarControlActivity.class.getName(), started[0].getComponent().getClassName());
        shadow.clickMenuItem(R.id.menuAbout);
        assertEquals(AboutActivity.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.menuAddShipment);
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(AddShipmentActivity.class.getName(), add.intent.getComponent().getClassName());
        // the session has put the new item on the vehicle's record (as swapShipmentItems does): the result shows its card
        View card = main.findViewById(R.id.shipmentView);
        assertEquals(View.GONE, card.getVisibility());
        SessionManager.getInstance().getObj(102).LastSampleRec.ShipmentItemId = 4099;
        shadow.receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("SHIPMENT_ITEM_ID_BUNDLE_KEY", 4099));
        assertEquals(View.VISIBLE, card.getVisibility());
        shadow.clickMenuItem(R.id.menuShipmentHistory);
        assertEquals(ShipmentRealizationHistoryActivity.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.menuBluetooth);
        assertEquals(BluetoothDiagnosticsListActivity.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.menuAlarms);
        Intent alarms = shadow.getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(102, alarms.getIntExtra("objId", 0));
        shadow.clickMenuItem(R.id.menuRanking);
        assertEquals(DrivingStyleRankingActivity.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.menuOptions);
        assertEquals(OptionsActivity.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.menuObjPicker);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ObjListActivity.class.getName(), picker.intent.getComponent().getClassName());
        // the picked object becomes the one the menu entries act on
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("PICKED_OBJ_ID_KEY", 103));
        shadow.clickMenuItem(R.id.menuAlarms);
        assertEquals(103, shadow.getNextStartedActivity().getIntExtra("objId", 0));
        // and the one the next start opens on
        assertEquals(103, SettingsStore.getInstance().getObjId());
    }

    /** A fresh install's login hands the main screen the stored object id, 0: the menu's alarms are the selected vehicle's. */
    @Test
    public void alarmsBeforeAnyPickAreTheSelectedVehicles() {
        Activity main = open(new Intent().putExtra(MainActivity.OBJ_ID_KEY, 0));
        ShadowActivity shadow = Shadows.shadowOf(main);
        // car control opens once the objects have been read from the store
        assertTrue(Fleet.waitFor(() -> shadow.clickMenuItem(R.id.menuCarControl) && shadow.getNextStartedActivity() != null));
        shadow.clickMenuItem(R.id.menuAlarms);
        ActivityController<AlarmActivity> alarms = Robolectric.buildActivity(AlarmActivity.class, shadow.getNextStartedActivity()).setup();
        TextView title = alarms.get().findViewById(R.id.title);
        assertTrue(Fleet.waitFor(() -> "Alarms of WI 4521K".equals(title.getText().toString())));
        alarms.pause().stop().destroy();
    }

    /** The selected vehicle's row (with its shipment card, which closes and clears) above the list; a row tap selects, a history day opens its day. */
    @Test
    @Config(qualifiers = "h800dp")
    public void showsTheSelectedRowAndTheObjectList() {
        ServiceController<RecDataService> recs = DataServicesTest.start(RecDataService.class, new Bundle());
        try {
            FragmentActivity main = open(new Intent().putExtra(MainActivity.OBJ_ID_KEY, 101));
            screen.visible();
            View row = main.getSupportFragmentManager().findFragmentById(R.id.mainRouteHistory).getView();
            RecyclerView list = main.findViewById(R.id.obj_list);
            TextView shipment = row.findViewById(R.id.shipment_title_text);
            assertTrue(Fleet.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                    && "Dostawa".equals(shipment.getText().toString())));
            assertEquals("WI 4521K", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.shipmentView).getVisibility());
            // the card's line: the length of the stand-in's route from the vehicle to its item, and an arrival time
            ClientObjDataExtended obj = SessionManager.getInstance().getObj(101);
            ClientMapPoint from = new ClientMapPoint(obj.getPosition());
            Number length = (Number) server.state().route(from.X + ";" + from.Y + ";" + obj.getShipmentItem().Longitude + ";"
                    + obj.getShipmentItem().Latitude, "driving", false, true, true).get("Length");
            String km = length.intValue() / 1000 + " km \u2022 ";
            TextView status = row.findViewById(R.id.status_text);
            assertTrue(Fleet.waitFor(() -> status.getText().toString().matches(km + "\\d+:\\d\\d")));
            // the card's × closes it on the row; its clear, confirmed, removes the shipment and draws the row without the card
            row.findViewById(R.id.close_button).performClick();
            assertEquals(View.GONE, row.findViewById(R.id.shipmentDetails).getVisibility());
            row.findViewById(R.id.navigate_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            assertTrue(Fleet.waitFor(() -> row.findViewById(R.id.shipmentView).getVisibility() == View.GONE));
            assertTrue(server.state().getShipments().stream().noneMatch(s -> s.ShipmentId == 401));
            // today's history days come into the row; a tap opens that day's history
            RecyclerView days = row.findViewById(R.id.history_day_list);
            assertTrue(Fleet.waitFor(() -> days.getChildCount() > 0));
            days.getChildAt(0).performClick();
            Intent[] history = new Intent[1];
            assertTrue(Fleet.waitFor(() -> (history[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null));
            assertEquals(HistoryActivity.class.getName(), history[0].getComponent().getClassName());
            // tapping another vehicle in the list shows its row
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(Fleet.waitFor(() -> !"WI 4521K".equals(((TextView) row.findViewById(R.id.titleText)).getText().toString())));
        } finally {
            recs.destroy();
        }
    }

    /** A push alarm's tap lands on the main screen with CALL_ALARMS_KEY: it opens the selected vehicle's alarms. */
    @Test
    public void pushAlarmOpensTheAlarms() {
        Activity main = open(new Intent().putExtra(MainActivity.OBJ_ID_KEY, 0).putExtra(MainActivity.CALL_ALARMS_KEY, true));
        Intent[] alarms = new Intent[1];
        assertTrue(Fleet.waitFor(() -> (alarms[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(AlarmActivity.class.getName(), alarms[0].getComponent().getClassName());
        assertEquals(101, alarms[0].getIntExtra("objId", 0));
    }
}
