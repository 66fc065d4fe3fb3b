package com.gallerex.android;

import android.app.Application;

import com.gallerex.android.util.ApplicationLifecycleManager;
import com.gallerex.android.util.CognitoClientManager;
import com.gallerex.android.util.FirebaseAnalyticsHelper;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

/**
 * The application named in the manifest: sets up analytics, Cognito, Iconify and the lifecycle
 * tracking before any screen starts.
 */
public class EventApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ApplicationLifecycleManager.getInstance());
        FirebaseAnalyticsHelper.initializeFirebase(this);
        CognitoClientManager.init(this);
        Iconify.with(new FontAwesomeModule());
    }
}
