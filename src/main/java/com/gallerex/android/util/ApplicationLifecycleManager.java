package com.gallerex.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

/**
 * Tracks app visibility and foreground state by counting activity lifecycle callbacks. It only
 * counts once registered with the Application. Every start must be matched by a stop, and every
 * resume by a pause.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ApplicationLifecycleManager.class.getSimpleName();
    private static ApplicationLifecycleManager instance;

    private int visibleActivities = 0;
    private int foregroundActivities = 0;
    private int previousForegroundActivities = 0;

    /**
     * The no-argument Handler uses the looper of the thread that first calls getInstance(). The
     * delayed decrements run on that thread.
     */
    private Handler handler = new Handler();

    private ApplicationLifecycleManager() {

    }

    public static synchronized ApplicationLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ApplicationLifecycleManager();
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        visibleActivities++;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        foregroundActivities++;
        checkAppForeground();
        // Update the previous count only after checkAppForeground(), so the check can see the 0 to
        // 1 transition.
        previousForegroundActivities = foregroundActivities;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Delay the decrement so switching between activities doesn't register as going to the background
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after the pause. Example: A resumes (1), A pauses, then B resumes
                // within the second (2). The delayed decrement brings it back to 1 with previous
                // at 2, so no background or app_open is logged.
                foregroundActivities--;
                checkAppForeground();
                previousForegroundActivities = foregroundActivities;
            }
        }, 1000);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        visibleActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /***
     * Use this to determine if the application is visible.  Visible means that the user can see one of its
     * activities, but it might not be focused.  It will return false if the user is on the Home screen or
     * has selected a different application (even if activities of this app is in memory).
     */
    public boolean isAppVisible() {
        return visibleActivities > 0;
    }

    /***
     * Use this if you absolutely need to know whether the application is in the foreground or not.
     */
    public boolean isAppInForeground() {
        // Can stay true for up to one second after the last activity pauses.
        return foregroundActivities > 0;
    }
    private void checkAppForeground() {
        // app_open is logged only when the count rises from 0 to 1, not on every resume.
        if (foregroundActivities == 1 && previousForegroundActivities == 0) {
            Log.d(TAG, "App is in the foreground");

            Bundle bundle = new Bundle();
            bundle.putString("content_type", "cont");
            bundle.putString("item_id", "1");
            FirebaseAnalyticsHelper.logEvent("app_open", bundle);

        }
        else if (foregroundActivities == 0) {
            Log.d(TAG, "App is in the background");


        }
    }
}
