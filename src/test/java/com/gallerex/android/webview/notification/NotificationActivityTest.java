package com.gallerex.android.webview.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 34: the event's notifications link lists the user's notifications and resets the badge count. */
public class NotificationActivityTest extends AppTestBase {

    private NotificationActivity openNotifications() {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        shadowOf(app()).clearNextStartedActivities();
        WebView web = event.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "paperlessevents://notifications");
        return startNext(NotificationActivity.class);
    }

    private String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyNotificationsNewestFirstAndResetsTheBadge() {
        RecyclerView list = openNotifications().findViewById(R.id.notification_recycler_view);
        waitUntil("notifications", () -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("The keynote moved to Hall B.", row(list, 0, R.id.notification_msg));
        assertEquals("Welcome to Spring Summit!", row(list, 1, R.id.notification_msg));
        assertTrue(row(list, 0, R.id.notification_time).endsWith("ago"));
        waitUntil("badge reset", () -> {
            synchronized (server) {
                for (JsonElement n : server.data().getAsJsonArray("notifications")) {
                    if (n.getAsJsonObject().get("event_attendee_id").getAsInt() == 1001
                            && !n.getAsJsonObject().get("was_read").getAsBoolean()) return false;
                }
                return true;
            }
        });
    }

    @Test
    public void withNoneSaysSoAndReturnsToTheEvent() {
        synchronized (server) {
            server.data().getAsJsonArray("notifications").remove(1);
            server.data().getAsJsonArray("notifications").remove(0);
        }
        openNotifications();
        waitUntil("toast", () -> "No notifications".equals(ShadowToast.getTextOfLatestToast()));
        startNext(EventsWebViewActivity.class);
    }
}
