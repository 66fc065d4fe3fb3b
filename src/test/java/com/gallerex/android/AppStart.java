/*
 * Starts the app from its launcher intent under Robolectric and follows each activity it asks to
 * start until none follows. It then prints the last screen's class name and its visible text.
 * pointAwsAtStandIn runs once before the test, so the AWS SDK is set up with the port of
 * BuildConfig.BASE_URL before any screen exists. start alternates main-looper time with a check
 * for a newly requested activity, and collectText walks the final view tree depth first.
 */
package com.gallerex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrevia.efeventapp.BuildConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import standin.AwsStandIn;

/**
 * The README's start command: starts the app from the manifest's launcher activity against the
 * running stand-in server, follows the screens it opens, and prints the one it reaches with its
 * visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The app's AWS SDK (Cognito, S3) reaches the running stand-in's TLS side. */
    @BeforeClass
    public static void pointAwsAtStandIn() throws IOException {
        AwsStandIn.pointSdkAt(Uri.parse(BuildConfig.BASE_URL).getPort());
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first screen is built as SplashActivity, with the launcher intent passed to it.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next;
        do {
            // Each round gives the app 30 steps. Each step advances the main looper's clock by 100
            // ms, 3 s in all, and sleeps 50 ms, 1.5 s in all, so answers from other threads can
            // arrive.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // getNextStartedActivity consumes the request, so each requested screen is built once.
            // Earlier screens are neither stopped nor finished.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The loop ends after the first round in which no screen asks for another, so screen
            // is the last one built.
            if (next != null) {
                // asSubclass throws if the named class is not an Activity.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        } while (next != null);
        StringBuilder text = new StringBuilder();
        collectText(screen.getWindow().getDecorView(), text);
        System.out.println("Screen: " + screen.getClass().getName() + "\n" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        // An invisible or gone view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty TextView, buttons and edit fields included, adds one indented line. A
        // ViewGroup's children follow in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
