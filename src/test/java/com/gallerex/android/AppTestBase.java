package com.gallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.util.BusProvider;
import com.gallerex.android.webview.EventsWebViewActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

import standin.AwsStandIn;
import standin.StandInServer;

/**
 * Runs the app under Robolectric against a fresh stand-in server on the port of BuildConfig.BASE_URL
 * (the standin profile). Android's side, starting what the app asks for, is played by the helpers here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    /** The activities startNext started; Android destroys those that finish (runStartedServices plays that). */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** The AWS SDK (Cognito, S3) reads its endpoints once, as the app starts: the stand-in's TLS side. */
    @BeforeClass
    public static void pointAwsAtStandIn() throws IOException {
        AwsStandIn.pointSdkAt(Uri.parse(BuildConfig.BASE_URL).getPort());
    }

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start(Uri.parse(BuildConfig.BASE_URL).getPort());
        started.clear();
        // Retrofit answers on Android's main thread; on this JVM it would answer on OkHttp's threads.
        Handler main = new Handler(Looper.getMainLooper());
        ReflectionHelpers.<Retrofit.Builder>getStaticField(RetroService.class, "builder").callbackExecutor(main::post);
        // ButterKnife re-enables clicks by a post that the previous test's looper dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopStandIn() {
        // The bus outlives the test: its screens must not react to events that arrive later.
        ReflectionHelpers.<Map<?, ?>>getField(BusProvider.getInstance(), "handlersByType").clear();
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** The activity the app asked Android to start next, which Android then starts. */
    protected static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Waits for the app to ask for an activity, then starts it. */
    protected static <T extends Activity> T awaitNext(Class<T> expected) {
        waitUntil(expected.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        return startNext(expected);
    }

    /** Logs in through the login screen, as a user would; returns the events list it opens. */
    protected static EventsActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return awaitNext(EventsActivity.class);
    }

    /** Logs in, taps the event's row and runs its download; returns the event screen it opens. */
    protected static EventsWebViewActivity openEvent(String email, String password, int eventIndex) {
        tapEvent(email, password, eventIndex);
        return runServicesUntil(EventsWebViewActivity.class);
    }

    /** Logs in and taps the event's row; returns the downloads screen it opens. */
    protected static DownloadsActivity tapEvent(String email, String password, int eventIndex) {
        EventsActivity events = logIn(email, password);
        waitUntil("event rows", () -> events.findViewById(R.id.events_recycler_view) != null
                && ((RecyclerView) events.findViewById(R.id.events_recycler_view)).getChildCount() > eventIndex);
        ((RecyclerView) events.findViewById(R.id.events_recycler_view)).getChildAt(eventIndex).performClick();
        return startNext(DownloadsActivity.class);
    }

    /** Runs the services the app starts until it asks for that activity, then starts it. */
    protected static <T extends Activity> T runServicesUntil(Class<T> expected) {
        waitUntil(expected.getSimpleName(), () -> {
            runStartedServices();
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        return startNext(expected);
    }

    /** Destroys the activities that finished and runs each service start (of the class it names), as Android would. */
    protected static void runStartedServices() {
        for (ActivityController<?> controller : started) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(),
                    intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }
}
