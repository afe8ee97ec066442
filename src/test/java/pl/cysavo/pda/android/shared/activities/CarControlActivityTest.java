package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.contracts.SessionManager;
import pl.cysavo.pda.android.online.activities.SendCommandActivityTest;
import res.ids.StringRes;
import res.ids.ViewIds;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** Car control without a Bluetooth link sends its commands through the stand-in and shows the outcome. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CarControlActivityTest {
    private FleetServer server;

    @Before
    public void setUp() {
        server = Fleet.start();
        SendCommandActivityTest.login("admin", "demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens car control for the vehicle as the app does and picks the menu command; returns its popup. */
    private PopupWindow popup(int objId, int itemId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CarControlActivity.start(host, SessionManager.getInstance().getObj(objId));
        Intent intent = shadowOf(host).getNextStartedActivity();
        CarControlActivity activity = Robolectric.buildActivity(CarControlActivity.class, intent).setup().get();
        Fleet.waitFor(() -> activity.getSupportActionBar() != null && activity.getSupportActionBar().getTitle() != null
                && activity.getSupportActionBar().getTitle().length() > 0);
        Toolbar toolbar = activity.findViewById(ViewIds._ident_control_toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Sends the menu command from its popup; returns the popup's last message. */
    private String command(int objId, int itemId) {
        View popup = popup(objId, itemId).getContentView();
        popup.findViewById(ViewIds.sendButton).performClick();
        TextView message = popup.findViewById(ViewIds.message);
        String sending = message.getText().toString();
        Fleet.waitFor(() -> !message.getText().toString().equals(sending));
        return message.getText().toString();
    }

    @Test
    public void commandsReachTheServer() {
        String success = RuntimeEnvironment.getApplication().getString(StringRes.clSuccess);
        assertEquals(success, command(101, ViewIds._cl));
        // 103 may not be commanded: the stand-in gives no guid
        assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.clFailure), command(103, ViewIds._cl));
    }

    /** A user without command rights closes the command popup with Cancel, and no denial shows. */
    @Test
    public void cancelClosesThePopupWithoutCommandRights() {
        SendCommandActivityTest.login("kierowca", "jazda2024");
        PopupWindow popup = popup(102, ViewIds._cl);
        popup.getContentView().findViewById(ViewIds.cancelButton).performClick();
        assertFalse(popup.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
