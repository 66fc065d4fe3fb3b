package com.gallerex.android.util;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchFaTest {
    @Test
    public void probe() throws Exception {
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        ShadowLog.setLoggable("FA-SVC", Log.VERBOSE);
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Bundle b = new Bundle();
        b.putString("x", "y");
        com.google.android.gms.measurement.api.AppMeasurementSdk.getInstance(RuntimeEnvironment.getApplication()).registerOnMeasurementEventListener((o, n, p, t) -> System.out.println("EVENT " + o + " " + n + " " + p + " on " + Thread.currentThread().getName()));
        FirebaseAnalyticsHelper.logEvent("probe_event", b);
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) System.out.println("LOG " + li);
        java.lang.reflect.Field f = FirebaseAnalyticsHelper.class.getDeclaredField("firebaseAnalytics"); f.setAccessible(true); Object fa = f.get(null); System.out.println("FA " + fa);
        if (fa != null) for (java.lang.reflect.Field g : fa.getClass().getDeclaredFields()) { g.setAccessible(true); System.out.println(" field " + g + " = " + g.get(fa)); }
        System.out.println("DBS " + java.util.Arrays.toString(RuntimeEnvironment.getApplication().databaseList()));
        System.out.println("FILES " + java.util.Arrays.toString(RuntimeEnvironment.getApplication().getFilesDir().getParentFile().list()));
    }
}
