/*
 * Covers the email login screen and logout from the events list. submit builds a set-up
 * LoginActivity, fills both fields and taps the button. The tests then check the screen, the
 * alert, the stored preferences and what the test server recorded. Alerts appear only after
 * network calls finish, so awaitAlert waits until the newest dialog is an AlertDialog before
 * returning it.
 */
package com.gallerex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 and 7: log in with email and password, and log out from the events list. */
public class LoginActivityTest extends AppTestBase {

    private static LoginActivity submit(String email, String password) {
        // setup takes the activity through create, start and resume, so the views exist and the
        // click is handled as on screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private static AlertDialog awaitAlert() {
        waitUntil("alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void logsInAndShowsTheUsersEvents() {
        EventsActivity events = logIn("ana@example.org", "secret1");
        // The toolbar greets the user by the full name the server returned.
        assertEquals("Welcome Ana Lee", ((Toolbar) events.findViewById(R.id.default_toolbar)).getTitle().toString());
        assertEquals("ana@example.org", ((TextView) events.findViewById(R.id.user)).getText().toString());
        // The stored token must be one the server issued and still holds.
        assertTrue(server.tokens().contains(PrefUtils.getPrefUserToken(app())));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginActivity login = submit("ana@example.org", "wrong");
        assertEquals(app().getString(R.string.login_failed),
                ((TextView) awaitAlert().findViewById(android.R.id.message)).getText().toString());
        // A failed login stores nothing, keeps the login screen open and starts no other screen.
        assertFalse(PrefUtils.isLoggedIn(app()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyCall() {
        LoginActivity login = submit("", "secret1");
        // Validation happens on the tap itself, so the field error is already set without waiting.
        assertEquals("Enter your email", ((EditText) login.findViewById(R.id.login_email)).getError().toString());
        waitUntil("idle", () -> true);
        // No login form reached the server, because an empty email stops the request before it is
        // made.
        assertNull(server.lastForm("/api/v1/log_in"));
    }

    @Test
    public void logsOutFromTheEventsList() {
        EventsActivity events = logIn("ana@example.org", "secret1");
        String token = PrefUtils.getPrefUserToken(app());
        // Logout reads these stored values: the event id and attendee id 1001 build the
        // destroy_device path, and the device token goes into its form.
        PrefUtils.storeGCMToken(app(), "device-1");
        PrefUtils.setPrefCurrentEventId(app(), "1");
        PrefUtils.setPrefCurrentEventAttendeeJson(app(), "{\"event_attendee_id\": 1001}");
        events.findViewById(R.id.logout_btn).performClick();
        // Confirming the alert carries out the logout.
        awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("login screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the two task flags are masked out and compared, so other flags on the intent do not
        // matter; the login screen starts in a fresh task with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The session token is revoked on the server.
        assertFalse(server.tokens().contains(token));
        // Unregistering the device may reach the server after the login screen starts, so it is
        // awaited separately.
        waitUntil("unregister", () -> server.lastForm("/api/v1/events/1/eventAttendees/1001/destroy_device") != null);
        assertEquals("device-1", server.lastForm("/api/v1/events/1/eventAttendees/1001/destroy_device").get("data[device_token]"));
        // Every stored session value is cleared: the logged-in state, the user token and the
        // current event.
        assertFalse(PrefUtils.isLoggedIn(app()));
        assertNull(PrefUtils.getPrefUserToken(app()));
        assertNull(PrefUtils.getPrefCurrentEventId(app()));
    }
}
