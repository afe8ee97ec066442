/*
 * Checks the osmdroid map helper in Robolectric, using vehicle data from a FleetServer that Fleet
 * starts. The first test logs in through SessionManager so that ComboRepository holds the vehicle
 * records. It then builds one marker per record and one route line through their positions, adds
 * them to the helper on MapTestActivity and fits the camera. It checks that the drawn Marker
 * overlays match the positions inside the view, that there is one Polyline, and that a tap at the
 * first vehicle's pixel reaches the screen's clicked-marker list. The second test fires long
 * presses on two helpers and expects exactly one recorded long click.
 */
package app.map.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.combo.repository.ComboRepository;
import app.contracts.SessionManager;
import app.map.overlay.MapItem;
import app.map.overlay.MarkerItem;
import app.map.overlay.RouteLine;
import app.map.overlay.VehicleMarker;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.MapTestActivity;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class OsmMapHelperTest {

    /** The stand-in's vehicles as markers and a line on osmdroid; the camera fits them; a tap reaches the screen. */
    @Test
    public void vehiclesAndRouteOnOsmCameraFitsAndTapReachesListener() throws Exception {
        // The server must be running before login, and the finally block stops it even when an
        // assertion fails.
        FleetServer server = Fleet.start();
        try {
            // Logs in as LoginActivity does; the login stores the vehicles' last records.
            AtomicReference<String> outcome = new AtomicReference<>();
            // The login reports back through callbacks, so outcome stays null until one fires and
            // the wait below polls for that. The application must implement
            // SessionManager.LoginParams, or the cast throws ClassCastException.
            SessionManager.getInstance().login(new LoginModel("demo", "admin", "demo123", "", "", ObjSharingType.getAllMask(), "en"),
                    (SessionManager.LoginParams) RuntimeEnvironment.getApplication(), new SessionManager.LoginCallback() {
                        // Returning true admits whatever user data the login brings back.
                        public boolean isUserAllowed(ClientUserData userData) {
                            return true;
                        }

                        public void onLoginSuccess(ComboStartupParams result, boolean stop) {
                            outcome.set("OK");
                        }

                        public void onLoginError(LoginResult result, int errorId, Exception e) {
                            // On error the result type is stored as text, so a failed login shows
                            // its type in the assertEquals message instead of just a mismatch.
                            outcome.set(String.valueOf(result.ResultType));
                        }
                    });
            Fleet.waitFor(() -> outcome.get() != null);
            assertEquals("OK", outcome.get());
            // The repository is read through Fleet.read, and the test server's fleet is expected
            // to hold exactly three records.
            List<ClientRecData> recs = Fleet.read(() -> ComboRepository.INSTANCE.getRecData());
            assertEquals(3, recs.size());

            MapTestActivity screen = Robolectric.buildActivity(MapTestActivity.class).setup().get();
            MapView mapView = (MapView) screen.map.getMapObject();
            ArrayList<MapItem> items = new ArrayList<>();
            ArrayList<MarkerItem> markers = new ArrayList<>();
            ArrayList<LatLng> route = new ArrayList<>();
            for (ClientRecData rec : recs) {
                VehicleMarker marker = new VehicleMarker(screen, rec);
                marker.setSelected(true);
                markers.add(marker);
                // The route takes positions in record order, so route.get(0) is the first marker's
                // position, which the tap below aims at.
                route.add(marker.getPosition());
            }
            items.add(new RouteLine(route, true, 0xFFFF0000, 0xFF0000FF, false, false));
            items.addAll(markers);
            screen.map.addOverlays(items, true);
            screen.map.zoomToFitMarkers(markers, null);
            // The camera fit is animated, so the test first polls until the zoom passes 5 and then
            // idles the main looper to let the move finish.
            Fleet.waitFor(() -> mapView.getZoomLevelDouble() > 5);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // animation end, delayed refresh

            // Overlays are counted by osmdroid type. Markers and polylines are tallied separately
            // because the route line is one Polyline, not a Marker.
            int markerCount = 0, lineCount = 0;
            for (Overlay overlay : mapView.getOverlays()) {
                markerCount += overlay instanceof Marker ? 1 : 0;
                lineCount += overlay instanceof Polyline ? 1 : 0;
            }
            // The camera frames the items (osmdroid centres on the mid latitude, so an item at the very
            // edge may fall just outside); the helper draws exactly the items inside the view.
            BoundingBox box = mapView.getBoundingBox();
            // Counts the route positions inside the visible box. If two of the three are inside,
            // markerCount must also be 2.
            int inView = 0;
            for (LatLng p : route)
                inView += box.contains(p.latitude, p.longitude) ? 1 : 0;
            assertTrue(mapView.getZoomLevelDouble() > 5 && inView >= 2 && box.contains(52.2, 20.3));
            assertEquals(inView, markerCount);
            assertEquals(1, lineCount);

            // A user's tap on the first vehicle: the map is drawn once (marker hit areas), then touched.
            mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
            // The projection maps the first vehicle's position to pixels only after the draw above
            // has given the view its current state.
            Point px = mapView.getProjection().toPixels(new GeoPoint(route.get(0).latitude, route.get(0).longitude), null);
            long t = SystemClock.uptimeMillis();
            // Down and up at the same pixel, 50 ms apart, form a single tap rather than a drag or
            // a long press.
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px.x, px.y, 0));
            // The listener may fill clickedMarkers after the touch returns, so the test polls
            // before reading the first entry.
            Fleet.waitFor(() -> !screen.clickedMarkers.isEmpty());
            assertEquals(markers.get(0), screen.clickedMarkers.get(0));
        } finally {
            server.stop();
        }
    }

    /** A long press, also after the map was cleared, gives the screen the pressed point; the area rule's map has no listener and must not break. */
    @Test
    public void longPressReachesListenerAndIsSafeWithoutOne() {
        MapTestActivity screen = Robolectric.buildActivity(MapTestActivity.class).setup().get();
        // This helper gets null for its listener arguments. The loop runs the same steps on it and
        // on screen.map, so only screen.map can add to longClicks, and the final count must be 1.
        OsmMapHelper withoutListener = new OsmMapHelper(screen, null, null, false);
        for (OsmMapHelper map : new OsmMapHelper[]{withoutListener, screen.map}) {
            MapView mapView = (MapView) map.getMapObject();
            // Turns off tile downloads so the test needs no network.
            mapView.setUseDataConnection(false);
            // Gives the view a size, without which the projection has no pixels to map the point
            // to.
            mapView.layout(0, 0, 320, 470);
            map.moveCamera(new LatLng(52.2319, 21.0067), 12, null);
            // The overlays are cleared before the press. If clearing also removed the
            // MapEventsOverlay, no long press would be fired and the count of 1 would fail.
            map.clearOverlays();
            Point px = mapView.getProjection().toPixels(new GeoPoint(52.2319, 21.0067), null);
            long t = SystemClock.uptimeMillis();
            for (Overlay overlay : mapView.getOverlays())
                if (overlay instanceof MapEventsOverlay)
                    overlay.onLongPress(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0), mapView);
        }
        assertEquals(1, screen.longClicks.size());
        // A tolerance of 0.01 degrees absorbs pixel rounding in the projection and back.
        assertEquals(52.2319, screen.longClicks.get(0).latitude, 0.01);
        assertEquals(21.0067, screen.longClicks.get(0).longitude, 0.01);
    }
}
