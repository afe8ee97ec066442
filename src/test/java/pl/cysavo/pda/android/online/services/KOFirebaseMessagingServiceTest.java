package pl.cysavo.pda.android.online.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import pl.cysavo.pda.android.online.activities.LoginActivity;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class KOFirebaseMessagingServiceTest {

    /** Firebase can't run here: the message is delivered to the service as Firebase would deliver it. */
    @Test
    public void pushMessageShowsNotificationWhoseTapOpensAlarmsThroughLogin() {
        KOFirebaseMessagingService service = Robolectric.setupService(KOFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("fleet@gcm.googleapis.com")
                .addData("ObjName", "Ford Transit").addData("Text", "Speed limit exceeded")
                .addData("Action", "1").addData("UnconfirmedEventsCount", "3").addData("EventRecId", "5001").build());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getNotificationChannels().size());
        Notification n = Shadows.shadowOf(nm).getNotification(2);
        assertEquals("Ford Transit", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Speed limit exceeded", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("CALL_ALARMS_KEY", false));
    }
}
