/*
 * Drives SessionManager's rule calls against a FleetServer from Fleet.start(): a rule is added,
 * edited and deleted, each step checked in the server's own state, and a user lacking the right is
 * refused. Callbacks are awaited through Fleet.waitFor, with arrays that the callbacks set.
 */
package app.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.SpeedRuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The rule calls the rule screens rest on: a vehicle's rules, add, update and delete against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RuleSessionTest {
    /**
     * Set inside each test rather than at construction, so stop() must allow for null.
     */
    private FleetServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Waits until either login callback fires without checking which one, and isUserAllowed
     * accepts every user.
     */
    private void login(String user, String password) {
        final boolean[] done = new boolean[1];
        SessionManager.getInstance().login(new LoginModel("demo", user, password, null, null, 0, Locale.getDefault().getLanguage()),
                (SessionManager.LoginParams) RuntimeEnvironment.getApplication(), new SessionManager.LoginCallback() {
                    public boolean isUserAllowed(ClientUserData userData) { return true; }
                    public void onLoginSuccess(ComboStartupParams result, boolean stop) { done[0] = true; }
                    public void onLoginError(LoginResult result, int errorId, Exception e) { done[0] = true; }
                });
        assertTrue(Fleet.waitFor(() -> done[0]));
    }

    /** Runs one rule call and waits for its onDone; returns the error id (0 when none). */
    private int call(java.util.function.Consumer<SessionManager.RuleCallback> c) {
        // -1 means no answer yet. onRules stores 0 and onError the error id; onDone stores 0 only
        // if nothing came first, so onError(5) followed by onDone leaves 5.
        final int[] res = {-1};
        c.accept(new SessionManager.RuleCallback() {
            public void onRules(ArrayList<RuleData> rules) { res[0] = 0; }
            public void onError(int errorId, Exception e) { res[0] = errorId; }
            public void onDone() { if (res[0] < 0) res[0] = 0; }
        });
        assertTrue(Fleet.waitFor(() -> res[0] >= 0));
        return res[0];
    }

    @Test
    public void speedRuleIsAddedEditedInPlaceAndDeletedOnTheServer() {
        server = Fleet.start();
        login("admin", "demo123");
        SessionManager sm = SessionManager.getInstance();
        assertEquals(0, call(cb -> sm.reloadRules(101, cb)));
        assertTrue(sm.getRules().stream().anyMatch(r -> r.getId() == 202)); // vehicle 101's own area rule
        // The count is taken from the server, so the add below is checked where it lands, not in
        // the session's copy.
        int before = server.state().getRules().size();

        ClientObjDataExtended obj = new ClientObjDataExtended();
        obj.ObjId = 101;
        SpeedRuleData rule = new SpeedRuleData(obj, "Speed 90", ClientRuleAction.Alarm, 90);
        assertEquals(0, call(cb -> sm.addRule(rule, cb)));
        assertEquals(before + 1, server.state().getRules().size());
        // The lookup expects addRule to have given the local rule the id that the server assigned.
        assertEquals(90, server.state().rule((int) rule.getId()).EventSpeed);

        rule.setSpeed(70);
        assertEquals(0, call(cb -> sm.updateRule(rule, cb)));
        // The count stays at before + 1, so updateRule changes the stored rule rather than adding
        // another.
        assertEquals(before + 1, server.state().getRules().size());
        assertEquals(70, server.state().rule((int) rule.getId()).EventSpeed);

        assertEquals(0, call(cb -> sm.deleteRule(rule, cb)));
        assertNull(server.state().rule((int) rule.getId()));
    }

    @Test
    public void userWithoutRuleRightCannotAddARule() {
        server = Fleet.start();
        login("kierowca", "jazda2024");
        ClientObjDataExtended obj = new ClientObjDataExtended();
        obj.ObjId = 101;
        int before = server.state().getRules().size();
        // Any non-zero error id counts as a refusal; the exact id is not checked.
        assertTrue(call(cb -> SessionManager.getInstance().addRule(new SpeedRuleData(obj, "Speed 90", ClientRuleAction.Alarm, 90), cb)) != 0);
        // The server's rule count is unchanged, so the refused add left nothing behind.
        assertEquals(before, server.state().getRules().size());
    }
}
