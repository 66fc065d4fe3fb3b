package com.gallerex.android.webview.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 34: the event's notifications link lists the user's notifications and resets the badge count. */
public class NotificationActivityTest extends AppTestBase {

    private NotificationActivity openNotifications() {
        return openNotifications(openEvent("ana@example.org", "secret1", 0));
    }

    private NotificationActivity openNotifications(EventsWebViewActivity event) {
        // Clearing first makes startNext see the activity this link starts, not one queued
        // earlier.
        shadowOf(app()).clearNextStartedActivities();
        WebView web = event.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "paperlessevents://notifications");
        return startNext(NotificationActivity.class);
    }

    /**
     * Both helpers need the list laid out first: findViewHolderForAdapterPosition gives null for a
     * row with no bound view holder, and the lookup would then throw.
     */
    private String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private int unread(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.unread_img).getVisibility();
    }

    @Test
    public void listsMyNotificationsNewestFirstAndResetsTheBadge() {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        // each opening asks for the list and resets the badge at the same time: the reset changes no unread marker
        for (int i = 0; i < 10; i++) {
            PrefUtils.setPrefNotificationBadge(app(), "1");
            RecyclerView list = openNotifications(event).findViewById(R.id.notification_recycler_view);
            waitUntil("notifications", () -> list.getAdapter() != null);
            // A 480 by 800 layout binds view holders for both rows; without it row and unread
            // would find none.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("The keynote moved to Hall B.", row(list, 0, R.id.notification_msg));
            assertEquals("Welcome to Spring Summit!", row(list, 1, R.id.notification_msg));
            assertTrue(row(list, 0, R.id.notification_time).endsWith("ago"));
            // Position 0 must show the unread marker and position 1 hide it after every opening,
            // so the badge reset may not mark anything read.
            assertEquals(View.VISIBLE, unread(list, 0));
            assertEquals(View.INVISIBLE, unread(list, 1));
            waitUntil("badge reset", () -> PrefUtils.getPrefNotificationBadge(app()) == null);
        }
    }

    @Test
    public void withNoneSaysSoAndReturnsToTheEvent() {
        synchronized (server) {
            // Index 1 goes before index 0 so that each index still exists; removing 0 first would
            // shift the second entry to 0, and remove(1) would then be out of range.
            server.data().getAsJsonArray("notifications").remove(1);
            server.data().getAsJsonArray("notifications").remove(0);
        }
        openNotifications();
        waitUntil("toast", () -> "No notifications".equals(ShadowToast.getTextOfLatestToast()));
        startNext(EventsWebViewActivity.class);
    }

    @Test
    public void rotatedBeforeTheFirstAnswerStillListsThem() {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        shadowOf(app()).clearNextStartedActivities();
        WebView web = event.findViewById(R.id.webview);
        ActivityController<NotificationActivity> screen;
        // the server answers only after the screen was turned
        synchronized (server) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "paperlessevents://notifications");
            // setup runs the create, start and resume steps from the intent the link started;
            // recreate then rebuilds the activity while its request still waits on the lock.
            screen = Robolectric.buildActivity(NotificationActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
            screen.recreate();
        }
        RecyclerView list = screen.get().findViewById(R.id.notification_recycler_view);
        waitUntil("notifications", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }
}
