/*
 * Drives the events screen end to end against the test server from AppTestBase. Each test logs in,
 * waits until the list's titles match an expected string, then acts through menus, dialogs and
 * views. It then checks what the list, dialogs, toasts or server recorded. Titles are compared as
 * one joined string, so order and count both matter. Feature switches are static fields of
 * Constants that several tests set, and the server's event data is shared state that tests extend
 * or rewrite before or during a run.
 */
package com.gallerex.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.about.AboutActivity;
import com.gallerex.android.util.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** Jobs 8 to 12: the events list, its refreshes, the password reset, event code, search and About. */
public class EventsActivityTest extends AppTestBase {

    /**
     * Constants holds static fields that outlive a test instance, so they are restored after every
     * test; otherwise a flag one test turns on would still be on in the next.
     */
    @After
    public void resetFlags() {
        Constants.addEventCodeEnabled = false;
        Constants.hideEventsSearchMenu = true;
        Constants.aboutScreenEnabled = false;
    }

    /**
     * The events list view; titles reads its adapter.
     */
    private static RecyclerView list(EventsActivity events) {
        return events.findViewById(R.id.events_recycler_view);
    }

    /**
     * Joins every adapter item's title with a trailing ';'. Two events give "Spring Summit;Autumn
     * Forum;" and an empty list gives the empty string, so one equals check covers order, count
     * and content.
     */
    private static String titles(EventsActivity events) {
        EventsAdapter adapter = (EventsAdapter) list(events).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.append(adapter.getItem(i).getmTitle()).append(';');
        return titles.toString();
    }

    /**
     * Waits until the joined titles equal expected, using that text as the wait's label, and hands
     * back the same activity so calls can chain off logIn.
     */
    private static EventsActivity listed(EventsActivity events, String expected) {
        waitUntil(expected, () -> titles(events).equals(expected));
        return events;
    }

    /** Picks an entry of the events screen's menu, which is offered only when it is visible. */
    private static void menu(EventsActivity events, int id) {
        Toolbar toolbar = events.findViewById(R.id.default_toolbar);
        // Fails the test if the item is hidden, so the flag that should reveal it is checked
        // before the item is used.
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        // Fires the item's action as a tap would, without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Builds an event in the server's JSON shape with a fixed location and dates and no icon. The
     * name is pasted into the JSON text as is, so it must not hold a quote or backslash.
     */
    private static JsonObject event(int id, String name) {
        return new JsonParser().parse("{\"id\": " + id + ", \"name\": \"" + name + "\", \"location\": \"Oslo\","
                + " \"start_date\": \"2025-12-01\", \"end_date\": \"2025-12-02\"}").getAsJsonObject();
    }

    @Test
    public void listsAndRefreshesMyEvents() {
        EventsActivity events = listed(logIn("ana@example.org", "secret1"), "Spring Summit;Autumn Forum;");
        // The adapter can hold items before the RecyclerView has laid out rows, so rows are
        // awaited separately before any view is read.
        waitUntil("rows", () -> list(events).getChildCount() == 2);
        View row = list(events).getChildAt(0);
        assertEquals("06/10/2025 - 06/12/2025", ((TextView) row.findViewById(R.id.event_date)).getText().toString());
        assertEquals("Berlin, Hall A", ((TextView) row.findViewById(R.id.event_location)).getText().toString());
        // The item's image URL is the app's base HTTPS URL joined to the server's icon path.
        assertEquals(BuildConfig.HTTPS_URL + "/events/1/icon.png",
                ((EventsAdapter) list(events).getAdapter()).getItem(0).getmImageUrl());
        // The icon loads asynchronously, so the drawable is awaited rather than read at once.
        waitUntil("image", () -> ((ImageView) row.findViewById(R.id.event_item_image)).getDrawable() != null);

        // A third event is added on the server; the screen shows it only after a refresh.
        server.addEvent(event(4, "Winter Gala"), 1);
        SwipeRefreshLayout swipe = events.findViewById(R.id.swiperefresh);
        // Calls the listener the layout keeps in its mListener field, which a pull-down gesture
        // would trigger, since the test cannot swipe.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        listed(events, "Spring Summit;Autumn Forum;Winter Gala;");

        server.addEvent(event(5, "Summer Fair"), 1);
        // The toolbar's refresh button is the second path to the same reload.
        events.findViewById(R.id.refresh_btn).performClick();
        listed(events, "Spring Summit;Autumn Forum;Winter Gala;Summer Fair;");
        // Once the reload has landed, the swipe spinner must be stopped, whichever path started
        // it.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void resetsPasswordWhenAsked() {
        // Logging in with this account brings up the password reset dialog.
        logIn("ben@example.org", "secret2");
        waitUntil("reset dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.password);
        EditText confirm = dialog.findViewById(R.id.confirm_password);
        // "short" has 5 characters, one under the minimum of 6, so the field gets an error.
        password.setText("short");
        confirm.setText("short");
        dialog.findViewById(R.id.button_reset_password).performClick();
        assertEquals("Password must be at least 6 characters", password.getError().toString());
        // Long enough but different from the confirmation; a mismatch is reported by toast, not by
        // a field error.
        password.setText("newpass1");
        confirm.setText("newpass2");
        dialog.findViewById(R.id.button_reset_password).performClick();
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        confirm.setText("newpass1");
        dialog.findViewById(R.id.button_reset_password).performClick();
        // A matching pair posts the reset, and the dialog closing is the signal that the post went
        // through.
        waitUntil("reset posted", () -> !dialog.isShowing());
        // The new password travels under the data[password] key of the last form sent to that
        // path.
        assertEquals("newpass1", server.lastForm("/attendees/reset-password").get("data[password]"));

        // The new password must now work for a fresh login, which lists this account's one event.
        listed(logIn("ben@example.org", "newpass1"), "Spring Summit;");
    }

    /**
     * Opens the event code dialog, types into the EditText that is the first child of the dialog's
     * custom frame, and confirms.
     */
    private static void enterEventCode(EventsActivity events, String code) {
        menu(events, R.id.action_event_code);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addsAnEventByCode() {
        // The event code menu item is hidden unless this flag is on.
        Constants.addEventCodeEnabled = true;
        EventsActivity events = listed(logIn("ana@example.org", "secret1"), "Spring Summit;Autumn Forum;");
        // A code the server does not know is refused with a toast, and the list stays as it was.
        enterEventCode(events, "9999");
        waitUntil("error toast", () -> "Please enter a valid Event Code".equals(ShadowToast.getTextOfLatestToast()));
        enterEventCode(events, "3333");
        // A known code appends its event to the end of the list.
        listed(events, "Spring Summit;Autumn Forum;Partner Day;");
    }

    @Test
    public void searchesMyEvents() {
        // The search menu item is hidden while this flag is true.
        Constants.hideEventsSearchMenu = false;
        EventsActivity events = listed(logIn("ana@example.org", "secret1"), "Spring Summit;Autumn Forum;");
        menu(events, R.id.action_search);
        SearchView search = events.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Typing without submitting filters the list. "Aut" keeps only Autumn Forum, and "Zzz"
        // leaves nothing, which titles gives as the empty string.
        search.setQuery("Aut", false);
        listed(events, "Autumn Forum;");
        search.setQuery("Zzz", false);
        listed(events, "");
    }

    /** Spring Summit's icon comes from a slow host; its row is reused for an event without an image. */
    @Test
    public void reusedRowKeepsTheDefaultImage() throws Exception {
        // The real icon bytes are fetched once from the main server, so the slow host can answer
        // with a valid image.
        byte[] icon;
        try (InputStream in = new URL(BuildConfig.HTTPS_URL + "/events/1/icon.png").openStream()) {
            icon = in.readAllBytes();
        }
        // The slow host holds every request until this latch is released, so the icon download
        // stays in flight while the list is filtered.
        CountDownLatch letGo = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                letGo.await();
            } catch (InterruptedException e) {
                // An interrupted wait becomes an IOException, the only checked exception the
                // handler may throw.
                throw new IOException(e);
            }
            ex.sendResponseHeaders(200, icon.length);
            ex.getResponseBody().write(icon);
            ex.close();
        });
        slow.start();
        // The shared server data is edited while holding the server's monitor, so this change
        // cannot interleave with other code that locks the same object.
        synchronized (server) {
            server.data().getAsJsonArray("events").get(0).getAsJsonObject()
                    .addProperty("icon_image_url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/icon.png");
        }
        // Winter Gala has no icon, so its row should keep the default image.
        server.addEvent(event(4, "Winter Gala"), 1);
        Constants.hideEventsSearchMenu = false;
        // Spring Summit, now pointing at the slow host, is first in the list, and its icon request
        // blocks.
        EventsActivity events = listed(logIn("ana@example.org", "secret1"), "Spring Summit;Autumn Forum;Winter Gala;");
        waitUntil("rows", () -> list(events).getChildCount() == 3);
        menu(events, R.id.action_search);
        ((SearchView) events.findViewById(R.id.search_view)).setQuery("Win", false);
        listed(events, "Winter Gala;");
        waitUntil("row", () -> list(events).getChildCount() == 1);
        ImageView image = list(events).getChildAt(0).findViewById(R.id.event_item_image);
        // This is what the row shows before the blocked icon is let through.
        Drawable shown = image.getDrawable();
        // Releases the slow host, so Spring Summit's icon now arrives.
        letGo.countDown();
        long end = System.currentTimeMillis() + 3000;
        waitUntil("the icon's answer", () -> { // time passes, as for Picasso's batched deliveries
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The wait ends early if the drawable changes, which the final check then fails on. It
            // also ends after three seconds with no change, which passes.
            return image.getDrawable() != shown || System.currentTimeMillis() > end;
        });
        // Stops the slow host at once, with no delay for open exchanges.
        slow.stop(0);
        // The late icon belongs to Spring Summit, so it must not replace what the reused row
        // shows.
        assertSame(shown, image.getDrawable());
    }

    @Test
    public void aboutShowsVersionTermsPrivacyAndLicences() {
        // The About item is offered only with this flag on.
        Constants.aboutScreenEnabled = true;
        EventsActivity events = listed(logIn("ana@example.org", "secret1"), "Spring Summit;Autumn Forum;");
        menu(events, R.id.action_about);
        // Choosing the menu item starts AboutActivity, which startNext takes from the started
        // intent.
        AboutActivity about = startNext(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.button_app_title)).getText().toString()
                .contains("Version " + BuildConfig.VERSION_NAME));
        // Terms and privacy each open a view intent at a fixed page, read from the About screen's
        // next started activity.
        about.findViewById(R.id.button_terms).performClick();
        assertEquals("https://www.eventapp.example/terms-of-service", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.button_privacy).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.eventapp.example/privacy-policy", privacy.getDataString());
        // The open source licences show in a dialog whose standard message view must hold text.
        about.findViewById(R.id.button_open_source).performClick();
        TextView licences = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertNotNull(licences);
        assertFalse(licences.getText().toString().isEmpty());
    }
}
