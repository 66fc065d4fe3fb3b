package com.gallerex.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.login.SSOLoginActivity;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.facebook.network.connectionclass.ConnectionQuality;

/**
 * First screen shown at launch. After one second it routes to the events list if a login is
 * stored, otherwise to a login screen, and then closes itself.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.logo)
    ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Lay the content out behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The layout flags above only move the content under the status bar. A transparent bar is
        // also needed so the logo drawn there shows through.
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Have the splash appear for 1 second, then go into the next screen.
        //
        // If the user is not logged in, or is logged out, send them to the login screen.
        // If they are already logged in, send them into the EventsActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkIfAlreadyLoggedIn();
            }
        }, 1000);
    }

    /**
     * Finishing the splash after routing means Back from the next screen leaves the app instead of
     * returning here.
     */
    private void checkIfAlreadyLoggedIn() {
        boolean isLoggedIn = PrefUtils.isLoggedIn(this);
        Log.d(TAG, String.valueOf(isLoggedIn));
        if (isLoggedIn) {
            Log.i(TAG, "Starting Events List Activity");
            startEventsListActivity();
        } else {
            Log.i(TAG, "Starting Login Activity");
            startLoginActivity();
        }
        finish();
    }

    /* User is logged in, so send them to the Events Schedule */
    private void startEventsListActivity() {
        Intent intent = new Intent(SplashActivity.this, EventsActivity.class);
        startActivity(intent);
        finish();
    }

    private void startLoginActivity() {
        // The login screen depends on Constants.loginSSOenabled as read at routing time.
        Intent intent = Constants.loginSSOenabled ? new Intent(this, SSOLoginActivity.class) :
                new Intent(this, LoginActivity.class);

        startActivity(intent);
        finish();
    }

    /**
     * Intentionally empty, because this screen makes no network calls.
     */
    @Override
    protected void onConnectionChange(ConnectionQuality bandwidthState) {

    }
}
