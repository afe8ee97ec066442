/*
 * Checks the options list as reached from MainActivity's options menu item. open() starts the
 * FleetServer, logs the given user in and builds OptionsActivity from the intent the menu click
 * queued. One test requires exactly five entries, each starting its own screen in a fixed order.
 * The other logs in a user without the rules right and expects the first entry to show the
 * no-rights dialog and start nothing.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pl.cysavo.pda.android.online.R;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

/** The options list, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class OptionsActivityTest {
    /**
     * Started inside open(), so every test must call open() before stop() runs.
     */
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The options screen as the main screen's menu opens it, for the given user. */
    private OptionsActivity open(String user, String password) {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", user, password));
        // MainActivity is built without extras; only its menu is used here.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(main).clickMenuItem(R.id.menuOptions);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        OptionsActivity options = open("admin", "demo123");
        ListView list = options.findViewById(R.id.listView);
        ShadowActivity shadow = Shadows.shadowOf(options);
        // Expected order of the list: the entry at index i must start screens[i].
        Class<?>[] screens = {AlarmConfigurationActivity.class, AddDeviceWizardActivity.class, KOTutorialActivity.class,
                MyObjActivity.class, PasswordChangeActivity.class};
        // The count check makes an added or removed entry fail the test.
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // The row view comes from the adapter because the list is never laid out, and
            // getNextStartedActivity consumes each start, so every pass sees only its own.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A user without the right to edit rules gets a dialog instead of the alarm settings. */
    @Test
    public void alarmSettingsNeedTheRight() {
        OptionsActivity options = open("kierowca", "jazda2024");
        ListView list = options.findViewById(R.id.listView);
        // Index 0 is the alarm settings entry, as the order in the first test shows.
        list.performItemClick(null, 0, 0);
        // Null means nothing was started; the dialog was shown instead.
        assertNull(Shadows.shadowOf(options).getNextStartedActivity());
        assertEquals(options.getString(R.string.noRightsMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
