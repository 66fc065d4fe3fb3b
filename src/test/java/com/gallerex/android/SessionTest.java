/*
 * Drives the app through the AppTestBase helpers to check three session paths: a stored token that
 * is rejected when a screen resumes, a token that goes bad between calls on the events list, and a
 * refresh tapped while the device reports no network. Each test sets its state through PrefUtils
 * or the Robolectric connectivity shadow. It then polls with waitUntil until a dialog, toast or
 * screen appears, and only then asserts on it.
 */
package com.gallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.about.AboutActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.PrefUtils;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: an expired session, a call answered 401, and offline refresh. */
public class SessionTest extends AppTestBase {

    /**
     * Reads the message text of the newest dialog; it throws if no dialog has been shown yet, so
     * callers wait for one first.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Counts the rows the events list adapter holds; after login the list is expected to reach two
     * rows.
     */
    private static int rows(EventsActivity events) {
        return ((RecyclerView) events.findViewById(R.id.events_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void expiredTokenOnResumeLogsOut() {
        // Marks the user logged in but stores a token the server is expected to reject, so the
        // session check on AboutActivity fails.
        PrefUtils.markLoggedIn(app(), true);
        PrefUtils.setPrefUserToken(app(), "expired");
        Robolectric.buildActivity(AboutActivity.class).setup();
        waitUntil("session dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Your session has expired. Please log in again.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must both open the login screen and clear the stored token, which
        // the null check below proves.
        awaitNext(LoginActivity.class);
        assertNull(PrefUtils.getPrefUserToken(app()));
    }

    @Test
    public void callAnswered401ShowsLoginFailed() {
        EventsActivity events = logIn("ana@example.org", "secret1");
        waitUntil("events", () -> rows(events) == 2);
        // Swapping the token only after the list has loaded means the 401 comes from the refresh
        // call, not from the login.
        PrefUtils.setPrefUserToken(app(), "expired");
        events.findViewById(R.id.refresh_btn).performClick();
        waitUntil("login failed dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app().getString(R.string.login_failed), dialogMessage());
    }

    @Test
    public void offlineRefreshCallsNothing() throws Exception {
        EventsActivity events = logIn("ana@example.org", "secret1");
        waitUntil("events", () -> rows(events) == 2);
        // Adds a third event on the server before going offline, so if the refresh still reached
        // the server the row count would rise to three.
        server.addEvent(new JsonParser().parse("{\"id\": 4, \"name\": \"Winter Gala\", \"location\": \"Oslo\","
                + " \"start_date\": \"2025-12-01\", \"end_date\": \"2025-12-02\"}").getAsJsonObject(), 1);
        // Clearing the active network is followed by the connectivity broadcast so the app's own
        // connectivity state updates, which the next wait confirms through BaseActivity.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("offline", () -> !BaseActivity.isActiveInternetConnection());
        events.findViewById(R.id.refresh_btn).performClick();
        assertEquals(app().getString(R.string.login_network_error), ShadowToast.getTextOfLatestToast());
        // The pause gives any background call time to land before the row count is checked, so a
        // late list update would still be caught.
        Thread.sleep(500);
        waitUntil("idle", () -> true);
        assertEquals(2, rows(events));
    }
}
