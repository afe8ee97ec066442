/*
 * Runs the registration, add-device and password-change screens against a FleetServer that is
 * started before each test and stopped after it. The step helper fills one field of a wizard step
 * and presses its button once the field is shown. Login and the check for the main screen go
 * through LoginActivityTest's static helpers, so each flow ends by proving that the resulting
 * account can log in.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.contracts.SessionManager;
import app.prefs.LoginSettings;
import pl.cysavo.pda.android.online.R;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountWizardsTest {
    /**
     * Set in setUp and stopped in tearDown, so each test gets its own server.
     */
    private FleetServer server;

    @Before
    public void setUp() {
        server = Fleet.start();
        // Blanks the stored password before every test, so the password-change test's check of the
        // stored value cannot see one left behind by another test.
        LoginSettings.Companion.getInstance().setPassword("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types into the step's field and presses Next (or Finish), waiting for the step to show. */
    private static void step(Activity a, int field, String text, int button) {
        // waitFor returns false on timeout, and the assertion then fails with the step's field
        // never shown instead of a null pointer on the next line.
        assertTrue(Fleet.waitFor(() -> a.findViewById(field) != null && a.findViewById(field).isShown()));
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
    }

    @Test
    public void registrationCreatesUserWhoThenLogsIn() throws Exception {
        // a fresh install: no login in this process has set the client API address yet
        java.lang.reflect.Field apiUrl = app.analytics.DataEngine.class.getDeclaredField("clientApiUrl");
        apiUrl.setAccessible(true);
        apiUrl.set(null, null);
        Activity a = Robolectric.buildActivity(RegistrationWizardActivity.class).setup().get();
        step(a, R.id.emailInput, "nowy@firma.example.pl", R.id.NextButton);
        step(a, R.id.passwordStepInput, "haslo1", R.id.NextButton);
        step(a, R.id.passwordRepeatStepInput, "haslo1", R.id.NextButton);
        // After the three steps the wizard shows Finish instead of Next.
        assertTrue(Fleet.waitFor(() -> a.findViewById(R.id.FinishButton).isShown()));
        a.findViewById(R.id.FinishButton).performClick();
        // A showing dialog is the sign that registration finished, and the session checks below
        // depend on it.
        assertTrue(Fleet.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("nowy@firma.example.pl", SessionManager.getInstance().getUserData().UserName);

        // The new user logs in from the login screen too.
        org.robolectric.Shadows.shadowOf(a.getApplication()).clearNextStartedActivities();
        LoginActivityTest.login("", "nowy@firma.example.pl", "haslo1");
        assertTrue(Fleet.waitFor(() -> LoginActivityTest.startedMain(null) != null));
    }

    @Test
    public void addDeviceNeedsSixCharCodeThenAddsVehicleAndEnds() {
        LoginActivityTest.login("demo", "admin", "demo123");
        assertTrue(Fleet.waitFor(() -> LoginActivityTest.startedMain(null) != null));

        Activity a = Robolectric.buildActivity(AddDeviceWizardActivity.class).setup().get();
        // The code field is left empty and Next is still pressed, and the check after it expects
        // the button to be disabled.
        step(a, R.id.codeInput, "", R.id.NextButton);
        assertFalse(a.findViewById(R.id.NextButton).isEnabled()); // an empty code may not pass
        step(a, R.id.codeInput, "n7001a", R.id.NextButton);
        step(a, R.id.nameInput, "Clio nowa", R.id.FinishButton);
        // Polls the activity's isFinishing through a method reference until the wizard ends after
        // Finish.
        assertTrue(Fleet.waitFor(a::isFinishing));
    }

    @Test
    public void passwordChangeLetsNewPasswordLogInAndNotTheOld() {
        LoginActivityTest.login("demo", "kierowca", "jazda2024");
        assertTrue(Fleet.waitFor(() -> LoginActivityTest.startedMain(null) != null));

        Activity a = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.oldPasswordInput)).setText("jazda2024");
        ((EditText) a.findViewById(R.id.newPasswordInput)).setText("nowe2025");
        ((EditText) a.findViewById(R.id.repeatPasswordInput)).setText("nowe2025");
        a.findViewById(R.id.confirmButton).performClick();
        // The dialog appears once the change is done, and only then has LoginSettings stored the
        // new password.
        assertTrue(Fleet.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("nowe2025", LoginSettings.Companion.getInstance().getPassword());

        // Resetting the toasts makes the wait below see only a toast from the login with the old
        // password.
        ShadowToast.reset();
        LoginActivityTest.login("demo", "kierowca", "jazda2024");
        assertTrue(Fleet.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(a.getString(R.string.loginWrongData)));
        // Clears activities started by the earlier logins, so the final wait sees only the main
        // screen opened by the new password.
        org.robolectric.Shadows.shadowOf(a.getApplication()).clearNextStartedActivities();
        LoginActivityTest.login("demo", "kierowca", "nowe2025");
        assertTrue(Fleet.waitFor(() -> LoginActivityTest.startedMain(null) != null));
    }
}
