/*
 * Logs in to a FleetServer and opens AlarmConfigurationActivity with an explicit intent. It waits
 * until the email field is filled and enabled, which marks the settings as loaded, and reads the
 * switch states. It then checks the input rule on the days field and saves with the warning-phone
 * switch turned on. The save is asynchronous, so both the server's notification list and the
 * stored days in LoginSettings are polled afterwards.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.LoginSettings;
import pl.cysavo.pda.android.online.R;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AlarmConfigurationActivityTest {
    private FleetServer server;

    @After
    public void stop() {
        // The server is assigned inside the test, so it is still null if Fleet.start throws, and
        // the check avoids a second error here.
        if (server != null) server.stop();
    }

    /** Settings load from the stand-in, days outside 1 to 7 are refused, a save reaches the stand-in and the stored days. */
    @Test
    public void settingsLoadFromAndSaveToTheStandIn() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));

        AlarmConfigurationActivity activity = Robolectric.buildActivity(AlarmConfigurationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmConfigurationActivity.class)).setup().get();
        EditText email = activity.findViewById(R.id.email);
        assertTrue(Fleet.waitFor(() -> "admin@demo.example.pl".equals(email.getText().toString()) && email.isEnabled()));
        Switch warningPhone = activity.findViewById(R.id.warningPhoneSwitch);
        assertTrue(((Switch) activity.findViewById(R.id.alarmPhoneSwitch)).isChecked());
        assertTrue(!warningPhone.isChecked());

        EditText days = activity.findViewById(R.id.days_edit);
        String stored = days.getText().toString();
        // The appended zero is refused, so the text stays as stored; with a stored value of 3, the
        // result 30 would be outside 1 to 7.
        days.getText().append("0");
        assertEquals(stored, days.getText().toString());
        // Replacing the text with 9, which is above 7, leaves the field empty instead of holding
        // the digit.
        days.getText().replace(0, days.length(), "9");
        assertEquals("", days.getText().toString());
        days.getText().replace(0, days.length(), "3");
        assertEquals("3", days.getText().toString());

        warningPhone.setChecked(true);
        activity.findViewById(R.id.save_btn).performClick();
        // Saving goes to the server off the main thread, so the test polls the notifications of
        // object 1 rather than reading them once.
        assertTrue(Fleet.waitFor(() -> server.state().notificationsOf(1).stream()
                .anyMatch(n -> n.MessageType == 'C' && n.OnAction.contains('W'))));
        assertTrue(Fleet.waitFor(() -> LoginSettings.Companion.getInstance().getLoadAlarmFor() == 3));
    }
}
