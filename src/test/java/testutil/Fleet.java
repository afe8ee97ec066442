package testutil;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTimeZone;
import org.robolectric.Shadows;

import stubs.server.FleetServer;

/** Test helpers: the stand-in fleet server on a free port, and waiting for the app's background work. */
public final class Fleet {
    private Fleet() {
    }

    /** The port of the first start: the app keeps the server addresses of its first login in Room (ConfigData), which outlives a test. */
    private static int port;

    /** Starts the stand-in with fresh data and points the app (TestApp) at it. */
    public static FleetServer start() {
        // The app's zone and the stand-in's are one whose clock reads about noon now: the data's days
        // (yesterday's fixed trips, today's "now-95m" trip) then never straddle a midnight.
        ZoneOffset zone = ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour());
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(zone.getTotalSeconds() / 3600));
        FleetServer server;
        try {
            Path data = Files.createTempFile("fleet-data", ".json");
            Files.writeString(data, Files.readString(Paths.get("stubs/server/fleet-data.json"))
                    .replace("\"TimeZone\": \"Europe/Warsaw\"", "\"TimeZone\": \"" + zone.getId() + "\""));
            server = FleetServer.start(port, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TestApp.serverUrl = server.baseUrl();
        port = server.port();
        return server;
    }

    /** Runs a read on a background thread (Room refuses the main thread) and returns its value. */
    public static <T> T read(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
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
