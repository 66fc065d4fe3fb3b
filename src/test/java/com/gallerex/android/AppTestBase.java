package com.gallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

    /** The activities startNext started, bottom to top, and those of them that Android stopped. */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static final Set<ActivityController<?>> stopped = new HashSet<>();

    /** The services Android runs, one instance a class, as Android does; and the last start id. */
    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    private static int startId;

    /** The AWS SDK (Cognito, S3) reads its endpoints once, as the app starts: the stand-in's TLS side. */
    @BeforeClass
    public static void pointAwsAtStandIn() throws IOException {
        AwsStandIn.pointSdkAt(Uri.parse(BuildConfig.BASE_URL).getPort());
    }

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start(Uri.parse(BuildConfig.BASE_URL).getPort());
        started.clear();
        stopped.clear();
        services.clear();
        // Each test is a new app process with new data folders: FileProvider reads its roots anew.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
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

    /**
     * The activity the app asked Android to start next, which Android then starts as its launch mode
     * and the intent's flags say: CLEAR_TOP (and singleTask) ends the screens above a running one, and a
     * singleTop or singleTask screen on top gets the intent through onNewIntent. The screen below a new
     * one is paused and stopped.
     */
    protected static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        settle(false);
        int launchMode;
        try {
            launchMode = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<?> running = null;
        for (ActivityController<?> controller : started) {
            if (controller.get().getClass() == expected) {
                running = controller;
            }
        }
        boolean clearTop = running != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK);
        while (clearTop && top() != running) {
            top().get().finish();
            settle(false);
        }
        if (running != null && running == top() && (launchMode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            if (stopped.remove(running)) {
                running.restart();
            } else {
                running.pause();
            }
            running.newIntent(intent).resume();
            return expected.cast(running.get());
        }
        if (clearTop) {
            running.get().finish();
            settle(false);
        }
        ActivityController<?> below = top();
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        if (below != null && stopped.add(below)) {
            below.stop();
        }
        started.add(controller);
        return controller.get();
    }

    private static ActivityController<?> top() {
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    /**
     * Destroys the activities that finished, as Android does; with resumeTop, the one that is then on
     * top comes back (restarted and resumed) unless the app is starting another.
     */
    private static void settle(boolean resumeTop) {
        for (Iterator<ActivityController<?>> i = started.iterator(); i.hasNext(); ) {
            ActivityController<?> controller = i.next();
            if (controller.get().isFinishing()) {
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
                i.remove();
            }
        }
        if (resumeTop && top() != null && shadowOf(app()).peekNextStartedActivity() == null && stopped.remove(top())) {
            top().restart().resume();
        }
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

    /**
     * Destroys the activities that finished, resumes the one then on top, and delivers the service
     * stops and starts, as Android would: stopService destroys the running service; a service is
     * created once and gets each start.
     */
    protected static void runStartedServices() {
        settle(true);
        Intent intent;
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(), name)
                        .asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }
}
