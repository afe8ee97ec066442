/*
 * Logs in, asks GeoDataSource for two addresses, once with the flag false and once true, and
 * checks that each callback got the server's address text for its position.
 */
package app.contracts;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The address of a position, one lookup at a time and in the worker's batch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GeoDataSourceTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped in
     * stop().
     */
    private final FleetServer server = Fleet.start();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void locateReturnsTheServersAddress() {
        assertEquals("OK", SessionLoginTest.login("admin", "demo123"));
        // The map is written by the callbacks and polled by waitFor, so it is a concurrent one.
        Map<String, String> found = new ConcurrentHashMap<>();
        GeoDataSource.getInstance().locate(52231900, 21006700, false, callback("direct", found));
        GeoDataSource.getInstance().locate(50061700, 19937300, true, callback("batch", found));
        // A failed lookup also adds an entry ("error"), so the wait ends either way and the
        // assertions below show which lookup failed.
        Fleet.waitFor(() -> found.size() == 2);
        assertEquals("ul. Marszałkowska 104, 00-017 Warszawa", found.get("direct"));
        assertEquals("Rynek Główny 1, 31-042 Kraków", found.get("batch"));
    }

    private static GeoDataSource.GeoCallback callback(String name, Map<String, String> found) {
        return new GeoDataSource.GeoCallback() {
            public void onResult(String location) {
                found.put(name, location);
            }

            public void onError(int msgResId, Exception e) {
                found.put(name, "error");
            }

            // onDone is ignored; only onResult or onError fills the map.
            public void onDone() {
            }
        };
    }
}
