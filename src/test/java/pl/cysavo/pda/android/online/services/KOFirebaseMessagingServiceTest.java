/*
 * Tests the push service without Firebase running: a built RemoteMessage goes straight to
 * onMessageReceived, and token registration is called through ServerTasks. The first test follows
 * the notification's tap through the login screen to the main screen, where the alarms flag must
 * still be set and the notification must already be gone. The second test checks that the server
 * stores the token on the logged-in user. Each test starts the server itself, so the teardown has
 * to tolerate a null field.
 */
package pl.cysavo.pda.android.online.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.analytics.ServerTasks;
import pl.cysavo.pda.android.online.activities.LoginActivity;
import pl.cysavo.pda.android.online.activities.MainActivity;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.SignIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class KOFirebaseMessagingServiceTest {
    private FleetServer server;

    @After
    public void stop() {
        // The first test only starts the server partway through, so a failure before that point
        // leaves the field null.
        if (server != null) server.stop();
    }

    /** Firebase can't run here: the message is delivered to the service as Firebase would deliver it. */
    @Test
    public void pushMessageShowsNotificationWhoseTapOpensAlarmsThroughLogin() {
        KOFirebaseMessagingService service = Robolectric.setupService(KOFirebaseMessagingService.class);
        // The data keys are the ones the service reads: ObjName and Text come back below as the
        // notification's title and body.
        service.onMessageReceived(new RemoteMessage.Builder("fleet@gcm.googleapis.com")
                .addData("ObjName", "Ford Transit").addData("Text", "Speed limit exceeded")
                .addData("Action", "1").addData("UnconfirmedEventsCount", "3").addData("EventRecId", "5001").build());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one channel is created, so a repeated message must not register a second one.
        assertEquals(1, Shadows.shadowOf(nm).getNotificationChannels().size());
        // The notification is posted under id 2. Any other id makes this lookup return null, and
        // the next lines throw.
        Notification n = Shadows.shadowOf(nm).getNotification(2);
        assertEquals("Ford Transit", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Speed limit exceeded", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The PendingIntent's saved intent is what a tap would send. It targets LoginActivity, not
        // MainActivity, and has CALL_ALARMS_KEY set.
        Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("CALL_ALARMS_KEY", false));

        // the tap: the login hands the alarm call on to the main screen, which opens the alarms
        server = Fleet.start();
        // The login screen is started from the tap intent, so its extras reach the login flow.
        Activity login = SignIn.login(tap, "demo", "admin", "demo123");
        // peekNextStartedActivity only looks, leaving the intent in place for the
        // getNextStartedActivity call below to consume.
        assertTrue(Fleet.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null));
        Intent main = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("CALL_ALARMS_KEY", false));
        // A count of 0 shows the notification was cancelled by the time the main screen is
        // launched.
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    /** Firebase can't run here, so onNewToken's fetch can't answer: its success step, the registration, runs off the main thread. */
    @Test
    public void newTokenIsRegisteredWithTheStandInOffTheMainThread() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // The two-slot array lets the lambda hand results back: slot 0 holds the registered flag
        // and slot 1 the code.
        Object[] result = new Object[2];
        ServerTasks.registerForPushServiceAsync("token-1", (registered, code) -> { result[0] = registered; result[1] = code; });
        // The callback arrives off the main thread, so the test polls until slot 0 is filled.
        assertTrue(Fleet.waitFor(() -> result[0] != null));
        assertEquals(true, result[0]);
        assertEquals(41, result[1]);
        // The registration must land in the PushIds of the demo/admin user.
        assertTrue(server.state().user("demo", "admin").PushIds.contains("token-1"));
    }
}
