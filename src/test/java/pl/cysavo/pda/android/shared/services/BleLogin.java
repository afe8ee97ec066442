/*
 * Performs a fixed company, user and password login through SessionManager and accepts any user.
 * It ignores the callback results and instead polls until the session reports logged in, then
 * copies DataEngine's model to ApiEngine. A fleet server must already be running.
 */
package pl.cysavo.pda.android.shared.services;

import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

import app.analytics.ApiEngine;
import app.analytics.DataEngine;
import app.contracts.SessionManager;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;
import testutil.Fleet;

/** Logs admin in to the stand-in server and hands the model to ApiEngine, as LoginActivity does. */
public final class BleLogin {
    /**
     * Only the static method is meant to be used.
     */
    private BleLogin() {
    }

    public static void login() {
        SessionManager.getInstance().login(new LoginModel("demo", "admin", "demo123", null, null,
                        ObjSharingType.getAllMask(), Locale.getDefault().getLanguage()),
                (SessionManager.LoginParams) RuntimeEnvironment.getApplication(), new SessionManager.LoginCallback() {
                    public boolean isUserAllowed(ClientUserData userData) { return true; }
                    public void onLoginSuccess(ComboStartupParams result, boolean fromCache) { }
                    public void onLoginError(LoginResult result, int errorId, Exception e) { }
                });
        // If login does not finish within 10 s, the assertion fails before ApiEngine is touched.
        assertTrue(Fleet.waitFor(() -> SessionManager.getInstance().isLoggedIn()));
        // Runs only after login succeeds, so DataEngine holds the model of this session.
        ApiEngine.setLoginModel(DataEngine.getLoginModel());
    }
}
