/*
 * Checks that a push message shows nothing until an event is open. Once one is open, the message
 * raises the Notifications badge in that event's navigation and posts a notification. Tapping the
 * notification brings back the same event screen, followed by the notification list. The service
 * is built through Robolectric and handed a RemoteMessage directly, so no real delivery is
 * involved.
 */
package com.gallerex.android.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.gallerex.android.webview.NavigationAdapter;
import com.gallerex.android.webview.notification.NotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 35: a push message badges the event's navigation and shows a notification that opens the list. */
public class PushMessageTest extends AppTestBase {

    /**
     * Lays the navigation list out at 480 by 5000 so every row gets a view holder, then finds the
     * entry named Notifications and returns its badge view. The menu must contain that entry.
     */
    private static TextView badge(EventsWebViewActivity event) {
        RecyclerView nav = event.findViewById(R.id.nav_recyclerview);
        nav.measure(0, 0);
        nav.layout(0, 0, 480, 5000);
        NavigationAdapter adapter = (NavigationAdapter) nav.getAdapter();
        int i = 0;
        while (!"Notifications".equals(adapter.getItem(i).getItemName())) i++;
        return nav.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.badge_count);
    }

    @Test
    public void pushMessageBadgesTheEventAndItsNotificationOpensTheList() throws Exception {
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("1@gcm.googleapis.com").addData("default", "Lunch is served.").build();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        push.onMessageReceived(message);
        // No event is open yet, so nothing is posted.
        assertEquals(0, shadowOf(manager).size());

        // Opens the first event of the first test account.
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        push.onMessageReceived(message);
        assertEquals(View.VISIBLE, badge(event).getVisibility());
        assertEquals("1", badge(event).getText().toString());
        // The notification is looked up by the id the service posts it under.
        Notification shown = shadowOf(manager).getNotification(101);
        assertEquals("Lunch is served.", shown.extras.getString(Notification.EXTRA_TEXT));

        // Clears earlier started intents, so the next one read comes from the notification.
        shadowOf(app()).clearNextStartedActivities();
        shown.contentIntent.send();
        // The pending intent must bring back the event screen instance already open, not a new
        // one, and then start the notification list.
        assertSame(event, startNext(EventsWebViewActivity.class));
        startNext(NotificationActivity.class);
    }
}
