/*
 * Runs SessionManager.login against a FleetServer and reads the outcome through the callback. It
 * then checks what a good login leaves behind: the user, objects, groups, last records, the
 * logged-in flag and the map type. It also checks that a wrong password and a user without the
 * mobile right are turned away.
 */
package app.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.analytics.ApiEngine;
import app.analytics.DataEngine;
import app.combo.repository.ComboRepository;
import app.prefs.LoginSettings;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The server side of login (SessionManager.login, as AbstractLoginActivity calls it) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SessionLoginTest {
    /**
     * Made for each test instance and stopped after each test, so the two tests share no server
     * state.
     */
    private final FleetServer server = Fleet.start();

    @After
    public void stop() {
        server.stop();
    }

    /** Logs in as LoginActivity does (mobile-login right required); returns "OK" or the failure's result type. */
    public static String login(String user, String password) {
        AtomicReference<String> outcome = new AtomicReference<>();
        // Uses empty strings for the two text fields and the full sharing mask from
        // ObjSharingType.getAllMask(), where RuleSessionTest passes nulls and 0.
        SessionManager.getInstance().login(new LoginModel("demo", user, password, "", "", ObjSharingType.getAllMask(),
                Locale.getDefault().getLanguage()), (SessionManager.LoginParams) RuntimeEnvironment.getApplication(),
                new SessionManager.LoginCallback() {
                    public boolean isUserAllowed(ClientUserData userData) {
                        // The user's mobile-login right decides acceptance, which is how "biuro"
                        // gets "NoPrivileges" below.
                        return userData.HasRightsToComboClientMobileLogin;
                    }

                    public void onLoginSuccess(ComboStartupParams result, boolean stop) {
                        ApiEngine.setLoginModel(DataEngine.getLoginModel()); // as LoginActivity.onStartupLoaded
                        outcome.set("OK");
                    }

                    public void onLoginError(LoginResult result, int errorId, Exception e) {
                        // ResultType is turned to text, for example "WrongData" for a bad
                        // password.
                        outcome.set(String.valueOf(result.ResultType));
                    }
                });
        Fleet.waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void rightPasswordStoresUserObjectsGroupsAndLastRecords() throws Exception {
        assertEquals("OK", login("admin", "demo123"));
        ComboRepository repo = ComboRepository.INSTANCE;
        assertEquals("admin", Fleet.read(() -> repo.getUser().UserName));
        // Three objects, two groups and three last records are what the server holds for this
        // user.
        assertEquals(3, (int) Fleet.read(() -> repo.getObjects().size()));
        assertEquals(2, (int) Fleet.read(() -> repo.getGroups().size()));
        assertEquals(3, (int) Fleet.read(() -> repo.getRecData().size()));
        assertTrue(SessionManager.getInstance().isLoggedIn());
        // Map type 10 is expected in LoginSettings once the login has finished.
        assertEquals(10, LoginSettings.Companion.getInstance().getMapType());
    }

    @Test
    public void wrongPasswordAndUserWithoutMobileRightAreRefused() {
        assertEquals("WrongData", login("admin", "zle"));
        assertEquals("NoPrivileges", login("biuro", "biuro123"));
        // Both refused logins leave the session logged out.
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }
}
