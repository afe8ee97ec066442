/*
 * Runs the whole app under Robolectric with native graphics on a 360×640 dp xhdpi screen, against
 * a FleetServer. A timed loop advances the main looper in 100 ms steps. In each step it builds the
 * next activity and the next service the app asked for, and it tries the login form until it has
 * been sent once. After each new screen the view tree is printed and a PNG is written. The server
 * is stopped in finally even when a step throws.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.FleetServer;

/**
 * Not a test (its name doesn't match Surefire's patterns): the README's start command.
 * Starts the stand-in fleet server on the port of the app's server_url setting, launches the
 * manifest's launcher activity, lets the main looper run as on a device (following each activity
 * and service that the app starts), prints every screen it reaches (view tree with texts) and saves PNGs.
 * -Dstart.seconds=N how long to run (default 8); -Dstart.company/-Dstart.user/-Dstart.password
 * fill the login form and press the login button when the login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The port comes from the server_url string resource, so the app's configured address
        // reaches this server unchanged.
        int port = android.net.Uri.parse(ctx.getString(pl.cysavo.pda.android.online.R.string.server_url)).getPort();
        // The data path is relative to the working directory, so the run must start from the
        // project root.
        FleetServer server = FleetServer.start(port, Paths.get("stubs/server/fleet-data.json"));
        System.out.println("stand-in fleet server: " + server.baseUrl());
        try {
            // The package manager's launch intent names the launcher activity, whose class is then
            // loaded by name.
            Intent main = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            Activity current = Robolectric.buildActivity(
                    Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
            show(current, 1);
            int screen = 1;
            boolean loginTyped = false;
            // start.seconds is read as an Integer system property; the default of 8 gives an end
            // 8000 ms from now.
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
            while (System.currentTimeMillis() < end) {
                // Each round gives 100 ms of looper time, then 20 ms of real time for background
                // threads.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // Robolectric records startActivity calls; at most one recorded intent per round
                // is built here and becomes current.
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    current = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    // An extra 500 ms lets the new screen finish its posted work before it is
                    // printed.
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    show(current, ++screen);
                }
                // the system runs the services that the app starts (data sync while a screen is shown)
                Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                // A recorded service is created and given one start, with flags 0 and start id 1.
                if (service != null && service.getComponent() != null)
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                            .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                // Skipped when start.user is empty. typeLogin returns false until the login fields
                // are shown, so it is retried every round until it succeeds once.
                if (!loginTyped && !System.getProperty("start.user", "").isEmpty() && typeLogin(current)) {
                    loginTyped = true;
                    System.out.println("login typed and sent");
                }
            }
            // Runs all pending main-looper work so that the final screen is printed settled.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            show(current, ++screen);
        } finally {
            server.stop();
        }
    }

    /**
     * The view ids are looked up by name in the app's resources. The method returns false when the
     * company field or login button is absent or the field is not shown, so the caller tries again
     * later.
     */
    private static boolean typeLogin(Activity a) {
        Context c = a;
        int company = c.getResources().getIdentifier("text_company", "id", c.getPackageName());
        View field = a.findViewById(company);
        View button = a.findViewById(c.getResources().getIdentifier("button_login", "id", c.getPackageName()));
        if (field == null || button == null || !field.isShown())
            return false;
        ((TextView) field).setText(System.getProperty("start.company", ""));
        ((TextView) a.findViewById(c.getResources().getIdentifier("text_user", "id", c.getPackageName()))).setText(System.getProperty("start.user"));
        ((TextView) a.findViewById(c.getResources().getIdentifier("text_password", "id", c.getPackageName()))).setText(System.getProperty("start.password", ""));
        button.performClick();
        return true;
    }

    private static void show(Activity a, int n) throws Exception {
        // The decor view covers the whole window, so the dump and the picture include everything
        // drawn.
        View root = a.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + a.getClass().getName());
        dump(root, "");
        // Bitmap.createBitmap rejects a zero width or height, which a view not yet laid out
        // reports, so both are at least 1.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Screen 3 of class Foo, for example, is saved as target/start-3-Foo.png.
        String path = "target/start-" + n + "-" + a.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }

    /**
     * Walks the tree depth first, indenting two spaces per level. A view that is not VISIBLE is
     * skipped together with all its children.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that are not in the resources, such as
                // generated ones, so the id is then printed in hex.
                id = " @id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        // Text is quoted for TextView and its subclasses, such as Button and EditText.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                dump(g.getChildAt(i), indent + "  ");
        }
    }
}
