/*
 * Checks that tapping an event sends a select_content analytics event with the event's content
 * type, id and name. The event is observed through the measurement SDK's listener rather than on
 * the network.
 */
package com.gallerex.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import com.gallerex.android.AppTestBase;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 36: the app's analytics events reach firebase-analytics, which the Application sets up. */
public class FirebaseAnalyticsHelperTest extends AppTestBase {

    @Test
    public void openingAnEventLogsItsSelection() {
        // Android grants these at install; firebase-analytics drops events without them and checks again after 1 s.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Two seconds of main looper time cover the one-second recheck, so the permissions are
        // seen before any event is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A concurrent list, because the listener may add from a thread other than the one polling
        // it.
        List<Bundle> selections = new CopyOnWriteArrayList<>();
        AppMeasurementSdk.getInstance(app()).registerOnMeasurementEventListener((origin, name, params, time) -> {
            if (name.equals("select_content")) selections.add(params);
        });
        // Taps the first event, Spring Summit, whose id is 1.
        tapEvent("ana@example.org", "secret1", 0);
        waitUntil("select_content", () -> !selections.isEmpty());
        assertEquals("event_selection", selections.get(0).getString("content_type"));
        assertEquals("1", selections.get(0).getString("item_id"));
        assertEquals("Spring Summit", selections.get(0).getString("item_name"));
    }
}
