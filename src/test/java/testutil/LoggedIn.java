package testutil;

import java.util.HashMap;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

import app.combo.repository.ComboRepository;
import app.contracts.SessionManager;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.ConfigData;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;

/** Logs the session in to the stand-in (started by Fleet.start) as the app's login screen does. */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** True once the login succeeded and the user's vehicles are loaded. */
    public static boolean as(String company, String user, String password) {
        // The app keeps each company's server config in its database, which outlives one test:
        // point it at this test's stand-in, as the stand-in's getConfigData would.
        ConfigData config = new ConfigData();
        config.CompanyName = company;
        config.Addresses = new HashMap<>();
        config.Addresses.put(ConfigData.CLIENT_WEB_API_ADDRESS_KEY, TestApp.serverUrl);
        config.Addresses.put(ConfigData.RULES_WEB_API_ADDRESS_KEY, TestApp.serverUrl);
        config.Addresses.put(ConfigData.SHIPMENTS_WEB_API_ADDRESS_KEY, TestApp.serverUrl);
        Thread save = new Thread(() -> ComboRepository.INSTANCE.saveConfigData(config));
        save.start();
        try {
            save.join();
        } catch (InterruptedException e) {
            return false;
        }
        final boolean[] done = {false};
        SessionManager.getInstance().login(new LoginModel(company, user, password, null, null,
                ObjSharingType.getAllMask(), Locale.getDefault().getLanguage()),
                (SessionManager.LoginParams) RuntimeEnvironment.getApplication(), new SessionManager.LoginCallback() {
                    public boolean isUserAllowed(ClientUserData userData) { return true; }
                    public void onLoginSuccess(ComboStartupParams result, boolean stop) { done[0] = true; }
                    public void onLoginError(LoginResult result, int errorId, Exception e) { }
                });
        return Fleet.waitFor(() -> done[0] && SessionManager.getInstance().getObjs() != null
                && !SessionManager.getInstance().getObjs().isEmpty());
    }
}
