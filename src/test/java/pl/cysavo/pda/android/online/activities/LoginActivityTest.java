/*
 * Exercises login against a FleetServer started for each test. login() fills company, user and
 * password and taps the button, and each test waits for the outcome: a toast for wrong data, a
 * toast for missing mobile rights, or a MainActivity start found by startedMain(). The last test
 * also expects stored credentials to log the next LoginActivity in without typing, which is why
 * setUp clears the stored password first.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.prefs.LoginSettings;
import pl.cysavo.pda.android.online.R;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private FleetServer server;

    @Before
    public void setUp() {
        server = Fleet.start();
        LoginSettings.Companion.getInstance().setPassword(""); // no auto-login left by an earlier test
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns right after the click, so callers must wait for the server's answer themselves.
     */
    static LoginActivity login(String company, String user, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.text_company)).setText(company);
        ((TextView) a.findViewById(R.id.text_user)).setText(user);
        ((TextView) a.findViewById(R.id.text_password)).setText(password);
        a.findViewById(R.id.button_login).performClick();
        return a;
    }

    static Intent startedMain(Activity a) {
        // Reads the application-wide queue, because the start may come from whichever component
        // handles the reply; peek leaves the intent queued, so repeated polling does not consume
        // it.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Returns null when the queued start is not MainActivity, so a polling caller keeps
        // waiting.
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
    }

    @Test
    public void wrongPasswordShowsWrongDataMessage() {
        login("demo", "admin", "bad");
        assertTrue(Fleet.waitFor(() -> ShadowToast.getLatestToast() != null));
        // The toast text doubles as the failure message, so a mismatch shows what was actually
        // displayed; contains allows extra text around the resource string.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(
                RuntimeEnvironment.getApplication().getString(R.string.loginWrongData)));
    }

    @Test
    public void userWithoutMobileRightGetsNoPrivilegesMessage() {
        // These credentials are valid, but the account lacks the mobile right, so a different
        // message is expected than for a wrong password.
        login("demo", "biuro", "biuro123");
        assertTrue(Fleet.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(
                RuntimeEnvironment.getApplication().getString(R.string.loginNoPrivileges)));
    }

    @Test
    public void rightPasswordOpensMainScreenAndNextStartLogsInAlone() {
        login("demo", "admin", "demo123");
        assertTrue(Fleet.waitFor(() -> startedMain(null) != null));
        // Clearing the queue makes the second wait depend on the new activity's own start, not on
        // the one left by the first login.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Next start: the remembered credentials log in without typing.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(Fleet.waitFor(() -> startedMain(null) != null));
    }
}
