/*
 * Turns incoming Firebase data messages into system notifications and re-registers the push token
 * with the server when it changes. onMessageReceived reads the action, unconfirmed-event count,
 * object name, text and event ids from the data map, builds a suffix for the extra unconfirmed
 * events, and passes everything to showNotification. showNotification creates the channel on API
 * 26 and above and posts notifications built by buildNotification. On API 24 and above it posts a
 * fixed-id group summary plus one notification per message with a rising id. Older versions
 * replace a single notification each time.
 */
package pl.cysavo.pda.android.online.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.ui.ids.AttrIds;
import app.pda.client.mobile.online.IconRes;
import app.pda.client.mobile.online.StringRes;
import app.analytics.ServerTasks;
import app.contracts.SessionManager;
import app.util.ResourceUtils;
import app.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.cysavo.pda.android.online.activities.LoginActivity;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;

public class KOFirebaseMessagingService extends FirebaseMessagingService {

    protected static Logger LOG = LoggerFactory.getLogger(KOFirebaseMessagingService.class);

    /**
     * It starts at 1 and is pre-incremented, so the first per-message notification gets id 2 and
     * id 0 stays reserved for the summary or the single pre-API-24 notification. Because it is
     * static, it restarts when the process does, and new ids may then replace notifications still
     * on screen.
     */
    private static int notificationCounter = 1;

    private Notification buildNotification(boolean isTop, String objName, String msg) {
        // Tapping any notification opens LoginActivity with CALL_ALARMS_KEY set to true.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("CALL_ALARMS_KEY", true);
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share one
        // PendingIntent whose extras are refreshed by the latest build.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(StringRes.notification_channel_id));
        notificationBuilder.setSmallIcon(IconRes.ic_notification);
        notificationBuilder.setContentTitle(objName);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setGroup("Alarm_group");
        // All notifications join "Alarm_group"; only the one built with isTop true becomes its
        // summary.
        notificationBuilder.setGroupSummary(isTop);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setContentIntent(pIntent);

        notificationBuilder.setColorized(true);

        // The accent colour comes from the listItemLayoutAlt theme attribute, not from a fixed
        // value.
        int textColor = ResourceUtils.getThemeAttrData(this, AttrIds.listItemLayoutAlt);
        notificationBuilder.setColor(textColor);

        Notification notification = notificationBuilder.build();
        return notification;
    }

    private void showNotification(String objName, String message, String unconfirmedEvent, int action, int eventId, long eventRecId) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is requested on every message; Android keeps an existing channel with
            // the same id rather than duplicating it.
            notificationManager.createNotificationChannel(new NotificationChannel(getString(StringRes.notification_channel_id),
                    getString(StringRes.alarm_group_title), NotificationManager.IMPORTANCE_DEFAULT));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The summary carries only the group title and no text, and it always reuses id 0, so
            // there is one summary however many messages arrive.
            notificationManager.notify(0, buildNotification(true, getString(StringRes.alarm_group_title), null)); //dummy notfication to group up notifications
            notificationManager.notify(++notificationCounter, buildNotification(false, objName, message)); //current notification
        } else {
            // Before API 24 the event suffix is appended to the text, and id 0 means each new
            // message replaces the previous one.
            notificationManager.notify(0, buildNotification(false, objName, message+unconfirmedEvent));
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        int action;
        // A missing Action defaults to the Alarm value; a present but non-numeric value makes
        // parseInt throw NumberFormatException.
        if(message.getData().containsKey("Action"))
            action = Integer.parseInt(message.getData().get("Action"));
        else
            action = ClientRuleAction.Alarm.getValue(); //default

        int eventCount;
        if(message.getData().containsKey("UnconfirmedEventsCount"))
            eventCount = Integer.parseInt(message.getData().get("UnconfirmedEventsCount"));
        else
            eventCount = 0;

        String objName = message.getData().get("ObjName");
        String text = message.getData().get("Text");
        String unconfirmedEvent = "";
        // Example: UnconfirmedEventsCount "3" gives eventCount 2 and a suffix of a space, the
        // label, " 2 " and the count word for 2; counts of 0 or 1 leave the suffix empty.
        if(eventCount > 1) {
            String unconfirmedLabel = getApplicationContext().getString(StringRes.unconfirmed_events_label);
            eventCount--;
            unconfirmedEvent = " "+unconfirmedLabel+" "+eventCount+" "+StringUtils.getCountLabel(getApplicationContext(), eventCount);
        }

        int eventId;
        // -1 stands for an absent EventId, and the same holds for EventRecId below.
        if(message.getData().containsKey("EventId"))
            eventId = Integer.parseInt(message.getData().get("EventId"));
        else
            eventId = -1;
        long eventRecId;
        if(message.getData().containsKey("EventRecId"))
            eventRecId = Long.parseLong(message.getData().get("EventRecId"));
        else
            eventRecId = -1;

        Log.d("KOFirebaseMessagingServ", "RemoteMessage: "+message);
        Log.d("KOFirebaseMessagingServ", "Message: "+text);

        showNotification(objName, text, unconfirmedEvent, action, eventId, eventRecId);
    }

    @Override
    public void onNewToken(String s) {
        // The token argument is not read here; the current token is fetched asynchronously, and it
        // is sent to the server only while a session is logged in.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                if(SessionManager.getInstance().isLoggedIn()) {
                    ServerTasks.registerForPushServiceAsync(newToken, null);
                }
                Log.i("newToken", "Token refreshed");
            }
        });
    }
}
