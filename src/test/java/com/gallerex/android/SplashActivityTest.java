/*
 * Checks the launcher's routing: each test starts SplashActivity, advances the main looper by one
 * second so that its delayed start runs, and reads which activity it launched.
 */
package com.gallerex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Job 1: the launcher routes to the login screen or the events list after a second. */
public class SplashActivityTest extends AppTestBase {

    private String routedTo() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The route is taken only after the delay, so the looper is advanced before asking for the
        // started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), routedTo());
    }

    @Test
    public void loggedInGoesToEvents() {
        PrefUtils.markLoggedIn(app(), true);
        assertEquals(EventsActivity.class.getName(), routedTo());
    }
}
