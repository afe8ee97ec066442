/*
 * Covers adding a shipment from a map long press or from the places search, the near-destination
 * confirmation, failed geocoding, and opening the realization history screen. Each test starts a
 * FleetServer and logs in through LoggedIn. The KnownAddresses shadow answers geocoding from
 * static fields that the tests set. open builds the add-shipment screen for vehicle 101 and waits
 * for its vehicle data, and pickDestination then sizes and centres the map and delivers a long
 * press at the pixel for the wanted coordinates. The assertions read both the screen's fields and
 * the server's shipment list.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;

import app.contracts.SessionManager;
import app.ui.ids.ViewIds;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.KnownAddresses;
import testutil.LoggedIn;
import testutil.TestApp;

/** Add a shipment on the map, the shipment card, the realization history screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = KnownAddresses.class)
public class ShipmentsTest {
    /**
     * Started in setUp and stopped in tearDown, so server state never leaks between tests.
     */
    private FleetServer server;

    @Before
    public void setUp() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** AddShipmentActivity as AddShipmentActivity.start opens it for vehicle 101; the geocoder knows the given address. */
    private AddShipmentActivity open(String address) {
        // This is static shadow state, so the address set here is what the geocoder returns until
        // the next call. The last test passes null to make the geocode find nothing.
        KnownAddresses.address = address;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddShipmentActivity.class).putExtra("OBJ_ID_BUNDLE_KEY", 101);
        AddShipmentActivity screen = Robolectric.buildActivity(AddShipmentActivity.class, intent).setup().get();
        // objData is read by reflection, and waiting for it keeps callers from touching the screen
        // before the vehicle's data has arrived.
        assertTrue(Fleet.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(screen, "objData") != null));
        return screen;
    }

    /** The screen opened, its destination long-pressed at (lat, lon). */
    private AddShipmentActivity pickDestination(double lat, double lon, String address) {
        AddShipmentActivity screen = open(address);
        MapView map = (MapView) ((ViewGroup) screen.findViewById(ViewIds.mapContainer)).getChildAt(0);
        // Tiles are never fetched. The explicit 320 by 470 layout gives the map a size, which the
        // projection needs before it can convert coordinates to pixels.
        map.setUseDataConnection(false);
        map.layout(0, 0, 320, 470);
        map.getController().setZoom(12.0);
        // A fixed zoom and centre make the projection deterministic, so the pixel computed next
        // maps back to the requested lat and lon.
        map.getController().setCenter(new GeoPoint(52.2319, 21.0067));
        Point px = map.getProjection().toPixels(new GeoPoint(lat, lon), null);
        long t = SystemClock.uptimeMillis();
        // The long press skips touch dispatch and goes straight to every MapEventsOverlay, with
        // the down time and the event time set to the same instant.
        for (Overlay overlay : map.getOverlays())
            if (overlay instanceof MapEventsOverlay)
                overlay.onLongPress(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0), map);
        return screen;
    }

    /** A long-pressed destination gets its address and route; confirming creates the two-item shipment on the stand-in. */
    @Test
    public void longPressedDestinationBecomesTheVehiclesShipment() {
        // The shipment count taken here is used later as the index where the new shipment is read.
        int before = server.state().getShipments().size();
        AddShipmentActivity screen = pickDestination(52.1936, 21.0214, "ul. Puławska 145, Warszawa");
        TextView status = screen.findViewById(pl.cysavo.pda.android.online.R.id.status_text);
        // The status gains "km" once the route distance is shown, and the confirm click waits for
        // that.
        assertTrue(Fleet.waitFor(() -> screen.route != null && status.getText().toString().contains("km")));
        screen.findViewById(ViewIds.confirmButton).performClick();
        // The server-side shipment and the result dialog must both exist before the item and
        // vehicle checks run.
        assertTrue(Fleet.waitFor(() -> server.state().getShipments().size() == before + 1 && ShadowDialog.getLatestDialog() != null));
        assertEquals(2, server.state().getShipments().get(before).ShipmentItemsList.size());
        // The session's cached vehicle 101 must carry the new shipment id in its last sample
        // record, so creation also updates local state.
        assertEquals(server.state().getShipments().get(before).ShipmentId, SessionManager.getInstance().getObj(101).LastSampleRec.ShipmentId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button finishes the screen with RESULT_OK. The result
        // intent carries the id of the shipment's second item, at index 1.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        assertEquals(server.state().getShipments().get(before).ShipmentItemsList.get(1).ShipmentItemId,
                org.robolectric.Shadows.shadowOf(screen).getResultIntent().getIntExtra("SHIPMENT_ITEM_ID_BUNDLE_KEY", 0));
    }

    /** A destination found by the places search gets its route too. */
    @Test
    public void searchedPlaceBecomesTheDestination() {
        AddShipmentActivity screen = open("ul. Wolska 50, Warszawa");
        // The search geocodes to these coordinates, and the wait below accepts a route whose stop
        // longitude is within 1e-4 of 20.9603.
        KnownAddresses.latitude = 52.2335;
        KnownAddresses.longitude = 20.9603;
        TextView search = screen.findViewById(pl.cysavo.pda.android.online.R.id.placesSearchInput);
        search.setText("Wolska 50");
        // Firing the IME search action runs the search just as the keyboard's search key would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Fleet.waitFor(() -> screen.route != null && Math.abs(screen.route.getStop().toLatLng().longitude - 20.9603) < 1e-4));
        // The typed query is replaced in the field by the address the geocoder returns.
        assertEquals("ul. Wolska 50, Warszawa", search.getText().toString());
    }

    /** A destination within 500 m asks first and declining saves nothing; a failed geocode ends the progress. */
    @Test
    public void nearDestinationAsksFirstAndFailedGeocodeStopsProgress() {
        int before = server.state().getShipments().size();
        AddShipmentActivity near = pickDestination(52.2330, 21.0070, "ul. Marszałkowska 100, Warszawa");
        assertTrue(Fleet.waitFor(() -> near.route != null && !near.isProgressShowing()));
        near.findViewById(ViewIds.confirmButton).performClick();
        // The confirmation question is the latest dialog. Declining it must re-enable confirm, end
        // the progress and leave the shipment count unchanged.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Fleet.waitFor(() -> near.findViewById(ViewIds.confirmButton).isEnabled() && !near.isProgressShowing()));
        assertEquals(before, server.state().getShipments().size());

        // With a null address the geocode finds nothing. The progress must still end, and the
        // route stays null.
        AddShipmentActivity unknown = pickDestination(52.1936, 21.0214, null);
        assertTrue(Fleet.waitFor(() -> !unknown.isProgressShowing()));
        assertEquals(null, unknown.route);
    }

    /** The realization history screen opens with its toolbar, titled, as the action bar. */
    @Test
    public void realizationHistoryOpens() {
        // No intent is passed: the screen only has to install its toolbar as the action bar with
        // the history title.
        ShipmentRealizationHistoryActivity screen = Robolectric.buildActivity(ShipmentRealizationHistoryActivity.class).setup().get();
        assertEquals(screen.getString(pl.cysavo.pda.android.online.R.string.shipmentRealizationHistoryTitle), screen.getSupportActionBar().getTitle());
        // The toolbar is found through the decor view, and it must be shown, not merely present.
        assertTrue(screen.getWindow().getDecorView().findViewById(ViewIds.toolbar).isShown());
    }
}
