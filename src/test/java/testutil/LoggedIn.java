/*
 * Logs in through SessionManager with a callback that accepts any user and sets a flag on success,
 * then uses Fleet.waitFor until that flag is set and the session's vehicle list is non-empty.
 */
package testutil;

import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

import app.contracts.SessionManager;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;

/** Logs the session in to the stand-in (started by Fleet.start) as the app's login screen does. */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** True once the login succeeded and the user's vehicles are loaded. */
    public static boolean as(String company, String user, String password) {
        // A one-element array, so the anonymous callback can set it; a plain local boolean could
        // not be assigned from inside it.
        final boolean[] done = {false};
        // The cast requires the running application to implement SessionManager.LoginParams.
        SessionManager.getInstance().login(new LoginModel(company, user, password, null, null,
                ObjSharingType.getAllMask(), Locale.getDefault().getLanguage()),
                (SessionManager.LoginParams) RuntimeEnvironment.getApplication(), new SessionManager.LoginCallback() {
                    public boolean isUserAllowed(ClientUserData userData) { return true; }
                    public void onLoginSuccess(ComboStartupParams result, boolean stop) { done[0] = true; }
                    // Errors are ignored: a failed login leaves done false, so the wait's
                    // condition never holds.
                    public void onLoginError(LoginResult result, int errorId, Exception e) { }
                });
        return Fleet.waitFor(() -> done[0] && SessionManager.getInstance().getObjs() != null
                && !SessionManager.getInstance().getObjs().isEmpty());
    }
}
