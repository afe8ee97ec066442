/*
 * Drives the command-sending screen against a FleetServer that each test starts fresh. setUp
 * starts the server and then logs admin in through the static login helper, which other test
 * classes also call. send launches the activity with a new guid, waits until its running flag
 * drops, and returns the final status text for the test to compare.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.Locale;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.contracts.SessionManager;
import app.ui.ids.ViewIds;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The send-command screen sends a command, polls its status and ends with what the stand-in reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SendCommandActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and none outlives
     * the test.
     */
    private FleetServer server;

    /** Logs admin in through SessionManager, as AbstractLoginActivity does. */
    public static void login(String user, String password) {
        // The callback ignores both success and error, so the only completion signal is the
        // isLoggedIn poll below. The application is cast to LoginParams, which is why the class
        // runs under TestApp.
        SessionManager.getInstance().login(new LoginModel("demo", user, password, null, null,
                        ObjSharingType.getAllMask(), Locale.getDefault().getLanguage()),
                (SessionManager.LoginParams) RuntimeEnvironment.getApplication(), new SessionManager.LoginCallback() {
                    // Returning true admits any user data, so the callback never rejects the
                    // session.
                    public boolean isUserAllowed(ClientUserData userData) { return true; }
                    public void onLoginSuccess(ComboStartupParams result, boolean fromCache) { }
                    public void onLoginError(LoginResult result, int errorId, Exception e) { }
                });
        // A rejected or stalled login fails here, inside the helper, rather than later in the test
        // body.
        assertTrue(Fleet.waitFor(() -> SessionManager.getInstance().isLoggedIn()));
    }

    @Before
    public void setUp() {
        server = Fleet.start();
        // Login has to follow Fleet.start, because the session call goes to that server.
        login("admin", "demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String send(int objId) {
        // A random guid on each call keeps two sends in one test from sharing an identifier, and
        // objId selects which vehicle's rules the server applies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCommandActivity.class)
                .putExtra("objId", objId).putExtra("guid", UUID.randomUUID().toString()).putExtra("cmd", "CU")
                .putExtra("title", "Sending").putExtra("titleSuccess", "Done").putExtra("titleError", "Failed")
                .putExtra("inputId", 4).putExtra("containsInput", true).putExtra("objName", "Vehicle");
        SendCommandActivity activity = Robolectric.buildActivity(SendCommandActivity.class, intent).setup().get();
        // The status view is captured before the wait so that the same view can be read once the
        // activity stops.
        TextView status = activity.findViewById(ViewIds.statusText);
        // The wait's boolean result is ignored here, so a screen that never finishes is caught by
        // the test's assertEquals on the returned text.
        Fleet.waitFor(() -> !activity.running);
        return status.getText().toString();
    }

    @Test
    public void endsWithTheStatusTheServerGives() {
        // 101 has input 4 active and may be commanded: done (1) with the input present
        assertEquals("Done", send(101));
        // 103 may not be commanded: the stand-in reports a failed command (2)
        assertEquals("Błąd wysyłania polecenia: Timeout", send(103));
    }
}
