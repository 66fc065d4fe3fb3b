/*
 * Receives push tokens and messages. A new token is saved to preferences. A message with a
 * non-empty data map is logged entry by entry, and its "default" entry becomes the text. A
 * notification is shown only when the user is logged in and a current event id is stored. Before
 * the notification is built, a badge event is posted on the bus, and tapping the notification
 * opens the events web view on that event. Messages with no data entries are only logged.
 */
package com.gallerex.android.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calrevia.efeventapp.R;
import com.gallerex.android.util.BusProvider;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.NotificationUtils;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.gallerex.android.webview.notification.NotificationBadgeEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    public MyFirebaseMessagingService() {
    }

    /**
     * Called by the push host with this device's token, which the SSO login and the device
     * registration send.
     */
    @Override
    public void onNewToken(String token) {
        // The token is only persisted here, so whatever code registers the device reads it back
        // from preferences.
        PrefUtils.storeGCMToken(this, token);
    }

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Guards the logging and data access below, which would otherwise throw on a null message.
        if (remoteMessage == null) {
            return;
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Title: " + remoteMessage.getTtl());
        Log.d(TAG, "Message Type: " + remoteMessage.getMessageType());
        Log.d(TAG, "Data: " + remoteMessage.getData());
        Log.d(TAG, "To: " + remoteMessage.getTo());
        Log.d(TAG, "Msg ID: " + remoteMessage.getMessageId());
        Log.d(TAG, "Sent Time: " + remoteMessage.getSentTime());
        Log.d(TAG, "Collapse Key: " + remoteMessage.getCollapseKey());

        // Stays empty when no key is "default", so the notification is then built with empty body
        // text.
        String msg = "";
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Set<Map.Entry<String, String>> entrySet = remoteMessage.getData().entrySet();
            for(Map.Entry<String,String> entry: entrySet){
                Log.d(TAG, "Key: " + entry.getKey() + " Value: " + entry.getValue());

                // The "default" entry becomes the notification text.
                if (entry.getKey().equals("default")) {
                    // Map keys are unique, so at most one entry matches and no later entry can
                    // overwrite this one.
                    msg = entry.getValue();
                }
            }


            // Show alert if the user is logged in, and viewing an event
            boolean isLoggedIn = PrefUtils.isLoggedIn(this);
            String eventID = PrefUtils.getPrefCurrentEventId(this);
            // The stored id may be missing, empty or the literal text "null", and all three count
            // as not viewing an event.
            if (isLoggedIn && eventID != null && !TextUtils.isEmpty(eventID) && !eventID.equals("null")) {

                Log.d(TAG, "IsLoggedIn and Viewing an event ID: " + eventID);

                // Subscribers to the shared bus get the badge event even though the notification
                // itself is not shown until below.
                BusProvider.getInstance().post(new NotificationBadgeEvent());

                NotificationUtils notificationUtils = new NotificationUtils(this);
                Intent intent = new Intent(this, EventsWebViewActivity.class);
                intent.putExtra("show_notification", true);
                intent.putExtra("CURRENT_EVENT_ID", eventID);
                intent.putExtra("current_event", PrefUtils.getPrefCurrentEventJson(this));
                // Request code 0 with FLAG_UPDATE_CURRENT makes each message reuse one pending
                // intent and replace its extras with the latest event id and JSON.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // On API 26 and above the builder comes from a notification-channel method, and on
                // older versions from the default method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d(TAG, "Creating Notification for Android O");
                    NotificationCompat.Builder builder = notificationUtils.getAndroidChannelNotification(getResources().getString(R.string.app_name), msg, pendingIntent);
                    // A fixed id of 101 means each new message replaces the previous notification
                    // instead of adding another.
                    notificationUtils.getManager().notify(101, builder.build());
                } else {
                    Log.d(TAG, "Creating Notification for Android < O");
                    NotificationCompat.Builder builder = notificationUtils.getDefaultNotification(getResources().getString(R.string.app_name), msg, pendingIntent);
                    // Id 0 is likewise fixed, so older devices also show only the latest message.
                    notificationUtils.getManager().notify(0, builder.build());
                }
            } else {
                Log.d(TAG, "Logged In Status: " + isLoggedIn + " Current Event empty");
            }
        }
    }
}
