package testutil;

import android.os.Looper;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import stubs.server.FleetServer;

/** Test helpers: the stand-in fleet server on a free port, and waiting for the app's background work. */
public final class Fleet {
    private Fleet() {
    }

    /** The port of the first start: the app keeps server addresses (login config) across the tests of a run. */
    private static int port;

    /** Starts the stand-in with fresh data and points the app (TestApp) at it. */
    public static FleetServer start() {
        FleetServer server = FleetServer.start(port, Paths.get("stubs/server/fleet-data.json"));
        port = server.port();
        TestApp.serverUrl = server.baseUrl();
        return server;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
