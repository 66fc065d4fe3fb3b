/*
 * Base for app screens that tracks connectivity, checks the stored auth token on each resume and
 * turns API errors into dialogs. onCreate registers a connectivity receiver and the event bus, and
 * onDestroy undoes both; onResume and onPause pair the bandwidth listener and the error-callback
 * registration. The connectivity flags are static, so every instance reads the values last set by
 * onStart or by the receiver. Each logout path ends in logOutUser, which unregisters push
 * notifications, clears stored credentials and session data, logs an analytics event and restarts
 * at a login screen. Presenter helpers attach one tagged PresenterFragmentImpl and wire it to a
 * model and a view.
 */
package com.gallerex.android.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.PaperlessAPI;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.error.ErrorCallbackHandler;
import com.gallerex.android.api.error.ErrorCodesCallback;
import com.gallerex.android.api.model.AuthValid;
import com.gallerex.android.api.model.LogOut;
import com.gallerex.android.download.model.eventattendee.AttendeeData;
import com.gallerex.android.framework.Model;
import com.gallerex.android.framework.PresenterFragmentImpl;
import com.gallerex.android.framework.QueryEnum;
import com.gallerex.android.framework.UpdatableView;
import com.gallerex.android.framework.UserActionEnum;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.login.SSOLoginActivity;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.BusProvider;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.DateFormatUtils;
import com.gallerex.android.util.FirebaseAnalyticsHelper;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.NetworkUtils;
import com.gallerex.android.util.PrefUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses implement onConnectionChange and inherit the ErrorCodesCallback handlers, which post
 * their dialogs with runOnUiThread so the dialogs are shown on the UI thread whichever thread the
 * callback arrives on.
 */
public abstract class BaseActivity extends AppCompatActivity implements ErrorCodesCallback {

    private static final String TAG = "BaseActivity";
    /**
     * Set by logOutUserAPI and dismissed in each of its callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * Registered with this activity in onResume and unregistered in onPause, so this activity is
     * registered for error callbacks only while resumed.
     */
    protected ErrorCallbackHandler errorCallbackHandler;
    /**
     * Filled by ButterKnife.bind in setContentView; the binding looks the view up as optional, so
     * it stays null if the layout has no view with this id.
     */
    @BindView(R.id.default_toolbar)
    Toolbar mActionBarToolbar;
    /**
     * If set, onPause removes the status-change listener it refers to and resets it to null.
     */
    private Object mSyncObserverHandle;
    private NetworkReceiver networkReceiver;


    private ConnectionClassManager mConnectionClassManager;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    /**
     * Starts as UNKNOWN; it is read and changed only through the protected getter and setter.
     */
    private ConnectionQuality mConnectionQuality = ConnectionQuality.UNKNOWN;
    private ConnectionChangedListener mConnectionChangeListener;

    /**
     * These three flags are static and shared by every BaseActivity instance;
     * updateCurrentInternetConnectivity keeps them consistent, with at most one of wifiConnected
     * and mobileConnected true, and both false whenever activeInternetConnection is false.
     */
    private static boolean activeInternetConnection = false;
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;

    /**
     * Fragment-manager tag used to find an existing presenter instead of adding a second one.
     */
    public static final String PRESENTER_TAG = "Presenter";

    public static boolean isTablet(Context context) {
        // Example: a smallestScreenWidthDp of 600 counts as a tablet and 599 as a phone; the
        // smallest width does not change with rotation, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setLayoutDevice();

        // Setup Bandwidth sampling
        mConnectionClassManager = ConnectionClassManager.getInstance();
        mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
        mConnectionChangeListener = new ConnectionChangedListener();
        // The listener is created here but only registered in onResume, so quality changes are
        // delivered only while the activity is resumed.
        Log.d(TAG, "Current Connection Quality: " + mConnectionClassManager.getCurrentBandwidthQuality().toString());


        errorCallbackHandler = new ErrorCallbackHandler();
        networkReceiver = new NetworkReceiver();


        // Register network receiver
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Stays registered until onDestroy, so the static flags keep updating while the activity
        // is stopped.
        registerReceiver(networkReceiver, filter);


        BusProvider.getInstance().register(this);

        // getSupportActionBar returns null when no action bar or toolbar exists yet, so Up is
        // enabled only when one is present at this point.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setLayoutDevice(){
        if (isTablet(this)) {
            Log.d(TAG, "TABLET");
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            Log.d(TAG, "PHONE");
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        // Update internet connectivity status
        int connectionStatus = NetworkUtils.getConnectivityStatus(this);
        // Reads the status directly so the flags are current before the token check that onResume
        // runs next.
        updateCurrentInternetConnectivity(connectionStatus);
    }

    @Override
    public void setContentView(int layoutResId) {
        Log.d(TAG, "setContentView");
        super.setContentView(layoutResId);

        // Binding must follow super.setContentView so the toolbar view exists when ButterKnife
        // looks it up; only this layout-id overload is overridden, so the other setContentView
        // forms skip binding and toolbar setup.
        ButterKnife.bind(this);
        getActionBarToolbar();
    }

    protected Toolbar getActionBarToolbar() {

        // When the layout has no default_toolbar this returns null and leaves the action bar
        // untouched.
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
        }
        return mActionBarToolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Runs on every resume, but returns early when the static flags report no connection, so a
        // screen resumed offline sends no check.
        checkAuthTokenValid();

        if (mConnectionClassManager != null) {
            mConnectionClassManager.register(mConnectionChangeListener);
        }

        errorCallbackHandler.registerErrorCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        if (mConnectionClassManager != null) {
            mConnectionClassManager.remove(mConnectionChangeListener);
        }
        if (mSyncObserverHandle != null) {
            // Nulling the handle after removal means a later onPause does not remove the same
            // listener again.
            ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
            mSyncObserverHandle = null;
        }


        errorCallbackHandler.unregisterErrorCallback(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

        if (networkReceiver != null) {
            // Balances the registerReceiver and BusProvider.register calls made in onCreate.
            unregisterReceiver(networkReceiver);
        }
        BusProvider.getInstance().unregister(this);
    }


    protected void checkAuthTokenValid() {
        // Uses the stored static flag rather than a live query, so it reflects the last update
        // from onStart or NetworkReceiver.
        if (!isActiveInternetConnection()) {
            Log.d(TAG, "No Internet");
            return;
        }
        // Only a logged-in user has a token to check; otherwise no request is sent.
        if (PrefUtils.isLoggedIn(this)) {

            Call<AuthValid> checkAuthTokenCall = RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this)).validAuthToken();
            checkAuthTokenCall.enqueue(new Callback<AuthValid>() {
                @Override
                public void onResponse(Call<AuthValid> call, Response<AuthValid> response) {
                    int statusCode = response.code();
                    Log.d(TAG, "Auth Token Response Code: " + statusCode);
                    // The token counts as valid only when the HTTP code is 2xx and the body's own
                    // status is 200; for example HTTP 200 with a body status of 401 still shows
                    // the session-expired dialog, as does any non-2xx response.
                    if ((statusCode >= 200 && statusCode < 300) && response.isSuccessful()) {
                        Log.d(TAG, "Auth Token Result: " + response.body().toString());
                        if (response.body().getStatus() == 200) {
                            Log.d(TAG, "Valid Auth Token");
                        } else {
                            Log.d(TAG, "Invalid Auth Token");
                            logOutTokenDialog();
                        }
                    } else {
                        Log.d(TAG, "Auth Token API Unsuccessful");
                        logOutTokenDialog();
                    }
                }

                @Override
                public void onFailure(Call<AuthValid> call, Throwable t) {
                    // A transport failure only prints the stack trace; the user stays logged in
                    // and is not prompted.
                    t.printStackTrace();
                }
            });
        }

    }

    @Override
    public void authenticationError(final Response response) {
        //Authentication error
        Log.e(TAG, "Authentication Error");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogUtils.showErrorAlertDialog(BaseActivity.this, getString(R.string.error_dialog_title), getString(R.string.login_failed));
            }
        });
    }

    @Override
    public void clientError(final Response response) {
        Log.e(TAG, "Client Error");
        //client error
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogUtils.showErrorAlertDialog(BaseActivity.this, getString(R.string.error_dialog_title), getString(R.string.internal_client_error));
            }
        });
    }

    @Override
    public void serverError(final Response response) {
        //server error
        Log.e(TAG, "Server Error");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void networkError(final IOException e) {
        //network error
        Log.e(TAG, "Network Error");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogUtils.showErrorAlertDialog(BaseActivity.this, getString(R.string.error_dialog_network_title), getString(R.string.network_error));
            }
        });
    }

    @Override
    public void networkErrorInitialDownloads(final IOException e) {
        //network error
        Log.e(TAG, "Network Error");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogUtils.showErrorAlertDialog(BaseActivity.this, getString(R.string.error_dialog_network_title), "The initial downloading of your event's files has failed and required event files are missing.\n\nPlease check to ensure you have a strong internet connection and then select your event again from the list to restart the download");
            }
        });
    }

    @Override
    public void unexpectedError(final Throwable t) {
        //unexpected error
        Log.e(TAG, "Unexpected Error");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pressing OK runs the full logout, so an unexpected error ends the session once
                // the user acknowledges it.
                AlertDialogUtils.showUnknownErrorMessageAlertDialog(BaseActivity.this,
                        getResources().getString(R.string.error_dialog_title),
                        getResources().getString(R.string.internal_client_error),
                        getResources().getString(R.string.dialog_positive_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.d(TAG, "Logging out");
                                logOutUser();
                            }
                        });
            }
        });
    }

    private void logOutTokenDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown both for an invalid token and for an unsuccessful token-check response;
                // its OK button runs the full local logout.
                String title = "";
                String message = "Your session has expired. Please log in again.";

                AlertDialogUtils.showUnknownErrorMessageAlertDialog(BaseActivity.this,
                        title,
                        message,
                        getResources().getString(R.string.dialog_positive_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                logOutUser();
                            }
                        });
            }
        });
    }

    protected void logOutUser() {
        // Local state is cleared whether or not the server was told; every logout path in this
        // class ends here.
        PrefUtils.markLoggedIn(BaseActivity.this, false);
        PrefUtils.setPrefUserEmail(BaseActivity.this, null);
        PrefUtils.setPrefUserPassword(BaseActivity.this, null);
        // Must run before the token is cleared: unregisterDevice reads the user token, the current
        // event id and the GCM token to build its request.
        endCurrentSession();
        PrefUtils.setPrefUserToken(BaseActivity.this, null);
        PrefUtils.setPrefEndPointArn(BaseActivity.this, null);
        trackLogout();
        // startLoginActivity finishes this activity, so it comes last.
        startLoginActivity();
    }

    protected void endCurrentSession() {
        // Unregister device for push notifications
        unregisterDevice();

        // unregisterDevice has already read the event id and enqueued its request, so clearing the
        // session preferences now does not change that call.
        PrefUtils.markSessionActive(BaseActivity.this, false);
        PrefUtils.setPrefCurrentEventJson(BaseActivity.this, null);
        PrefUtils.setPrefCurrentEventId(BaseActivity.this, null);
        PrefUtils.setPrefFilterTags(BaseActivity.this, null);
    }

    private void unregisterDevice() {
        String currentEventId = PrefUtils.getPrefCurrentEventId(BaseActivity.this);
        String gcmToken = PrefUtils.getGCMToken(BaseActivity.this);
        String currentEventAttendeeJson = PrefUtils.getPrefCurrentEventAttendeeJson(this);
        AttendeeData currentEventAttendee = null;
        if (currentEventAttendeeJson != null && !TextUtils.isEmpty(currentEventAttendeeJson)) {
            Gson gson = new Gson();
            currentEventAttendee = gson.fromJson(currentEventAttendeeJson, AttendeeData.class);
        }
        // With no stored attendee JSON the attendee id is an empty string, and the request still
        // goes out with the event id and push token.
        String eventAttendeeId = (currentEventAttendee != null) ? currentEventAttendee.getEventAttendeeId().toString() : "";

        // Without a current event id no request is made at all.
        if (currentEventId == null) {
            Log.d(TAG, "Event id was null, cancelling unregister");
        } else {
            Call<ResponseBody> unregisterDeviceCall = RetroService.createRetrofitService(PrefUtils.getPrefUserToken(BaseActivity.this)).unregisterDeviceForEvent(currentEventId, eventAttendeeId, gcmToken);
            unregisterDeviceCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // 200 and 204 both count as success; any other code logs the error body when
                    // one is present.
                    if (response.code() == 200 || response.code() == 204) {
                        Log.d(TAG, "Unregister of device for push notification completed successfully.");
                    } else {
                        Log.e(TAG, "Unregister of device for push notification failed.");

                        try {
                            if (response.errorBody() != null) {
                                // string() reads the response body and can throw IOException,
                                // which is caught below.
                                Log.e(TAG, response.errorBody().string());
                            } else {
                                Log.e(TAG, "Unregister of device for push notification failed.");
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "Unregister of device for push notification failed.", e);
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "Unregister of device for push notification failed.", t);
                }
            });
        }
    }

    private void startLoginActivity() {
        Intent intent = null;
        // Constants.loginSSOenabled chooses which login screen starts.
        if (Constants.loginSSOenabled) {
            intent = new Intent(this, SSOLoginActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // NEW_TASK with CLEAR_TASK empties the task, so the login screen becomes its only activity
        // and Back cannot return to signed-in screens; finish also ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Sampling is left to subclasses; the measured quality reaches onConnectionChange through
     * ConnectionChangedListener, which is registered only while resumed.
     */
    protected void startBandwidthSampling() {
        if (mDeviceBandwidthSampler != null) {
            mDeviceBandwidthSampler.startSampling();
        }
    }

    protected void stopBandwidthSampling() {
        if (mDeviceBandwidthSampler != null) {
            mDeviceBandwidthSampler.stopSampling();
        }
    }

    /**
     * Receives each bandwidth-quality change reported while the activity is resumed.
     */
    protected abstract void onConnectionChange(ConnectionQuality currentBandwidthQuality);

    protected ConnectionQuality getmConnectionQuality() {
        return mConnectionQuality;
    }

    protected void setmConnectionQuality(ConnectionQuality mConnectionQuality) {
        this.mConnectionQuality = mConnectionQuality;
    }

    /**
     * Maps a NetworkUtils status to the flags: TYPE_WIFI sets active and wifi, TYPE_MOBILE sets
     * active and mobile, and any other value clears all three.
     */
    protected void updateCurrentInternetConnectivity(int networkStatus) {
        
        if (networkStatus == NetworkUtils.TYPE_WIFI) {
            Log.i(TAG, "Current Internet Status: Wi-Fi");
            activeInternetConnection = true;
            wifiConnected = true;
            mobileConnected = false;

        } else if (networkStatus == NetworkUtils.TYPE_MOBILE) {
            Log.i(TAG, "Current Internet Status: Mobile");
            activeInternetConnection = true;
            mobileConnected = true;
            wifiConnected = false;
        } else {
            Log.i(TAG, "Current Internet Status: Unavailable");
            activeInternetConnection = false;
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    protected void showNoInternetToast(){
        Toast.makeText(this, getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static; returns the last status stored by any instance.
     */
    public static boolean isActiveInternetConnection() {
        return activeInternetConnection;
    }

    public static boolean isWifiConnected() {
        return wifiConnected;
    }

    public static boolean isMobileConnected() {
        return mobileConnected;
    }

    /**
     * A null or empty token both count as missing.
     */
    protected boolean validTokenExistsInPreference(){
        String userToken = PrefUtils.getPrefUserToken(BaseActivity.this);
        if(userToken != null && !TextUtils.isEmpty(userToken)){
            return true;
        }
        return false;
    }

    public void attemptLogOut(){
        // Offline, nothing is cleared: the user only sees a toast and stays logged in.
        if (!isActiveInternetConnection()){
            Log.i(TAG, "No Active Internet");
            showNoInternetToast();
            return;
        }
        // With no stored token nothing happens, not even the local logout.
        if(validTokenExistsInPreference()){
            Log.d(TAG, "Calling LogOut API");
            logOutUserAPI(PrefUtils.getPrefUserToken(BaseActivity.this));
        }
    }


    private void logOutUserAPI(String token){

        // Indeterminate progress shown until one of the callbacks below dismisses it.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.logout_progress_msg), true);

        PaperlessAPI retroService = RetroService.createRetrofitService(token);
        Call<LogOut> call = retroService.logOut();
        call.enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                int statusCode = response.code();
                Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));
                // Got result from Server
                if (statusCode >= 200 && statusCode < 300 && response.isSuccessful()){
                    LogOut logOut = response.body();
                    Log.d(TAG, logOut.toString());
                    if(logOut.getStatus().equals("success")) {
                        Log.d(TAG, "Log Out API Success");
                        logOutUser();
                    }
                    else if(logOut.getStatus().equals("error")){
                        Log.d(TAG, "Error status while logging out");
                        logOutUser();
                    }
                    else{
                        Log.e(TAG, "Status 200, but no Valid Response");
                        logOutUser();
                    }
                    progressDialog.dismiss();
                }
                else{
                    Log.e(TAG, "Response Code != >= 200 || < 300");
                    progressDialog.dismiss();
                    logOutUser();
                }
            }

            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {
                Log.e(TAG, "onFailure");
                progressDialog.dismiss();
                logOutUser();
            }
        });
    }

    /**
     * Inner class so it can update the enclosing activity's connectivity state on each
     * connectivity broadcast.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "onReceive network state");
            int networkStatus = NetworkUtils.getConnectivityStatus(context);
            updateCurrentInternetConnectivity(networkStatus);
        }
    }

    /**
     * Bridges the library's listener interface to onConnectionChange; registered in onResume and
     * removed in onPause.
     */
    private class ConnectionChangedListener implements ConnectionClassManager.ConnectionClassStateChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            Log.i(TAG, "CONNECTION QUALITY: " + bandwidthState.toString());
            onConnectionChange(bandwidthState);
        }
    }

    /**
     * Adds a presenter fragment to this activity.  Method will return the instance of the presenter.
     * The implementing activity must use the return object from this method when calling
     * registerPresenterFragmentAsContentObserverForUri
     * to make sure the correct instance is used
     * @param updatableViewResId
     * @param model
     * @param queryEnums
     * @param userActionEnums
     * @return The presenter instance added.
     */
    public PresenterFragmentImpl addPresenterFragment(final int updatableViewResId, final Model model, final QueryEnum[] queryEnums, final UserActionEnum[] userActionEnums){
        PresenterFragmentImpl presenterFragment = null;
        final FragmentManager fragmentManager = getFragmentManager();
        // Looking up PRESENTER_TAG first reuses a presenter the fragment manager already holds,
        // such as one restored after recreation, so the activity keeps one presenter; either way
        // setUpPresenter rebinds it to the given model, view and enums.
        presenterFragment = (PresenterFragmentImpl) fragmentManager.findFragmentByTag(PRESENTER_TAG);
        if(presenterFragment == null){
            Log.d(TAG, "Creating Presenter Fragment");
            presenterFragment = new PresenterFragmentImpl();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(presenterFragment, PRESENTER_TAG);
            // commit only schedules the add, so setup is applied to the instance directly rather
            // than after looking it up again.
            transaction.commit();
            setUpPresenter(presenterFragment, fragmentManager, updatableViewResId, model, queryEnums, userActionEnums);
        } else {
            Log.d(TAG, "Presenter Fragment already exists");
            setUpPresenter(presenterFragment, fragmentManager, updatableViewResId, model, queryEnums, userActionEnums);
        }
        return presenterFragment;
    }

    /*
        This method requires the object that is returned from addPresenterFragment, so that the
        observer is registered on the presenter that had the queryEnums supplied.
     */
    public void registerPresenterFragmentAsContentObserverForUri(PresenterFragmentImpl presenterFragment, Uri forUri, QueryEnum[] queryEnums){
        // A null presenter only logs an error; no observer is registered.
        if(presenterFragment != null){
            presenterFragment.registerContentObserverOnUri(forUri, queryEnums);
        } else {
            Log.e(TAG, "You must add the presenter using addPresenterFragment method before calling registerPresenterFragmentAsContentObserverForUri! Pass in the returned object from addPresenterFragment as first argument.");
        }

    }

    private void setUpPresenter(PresenterFragmentImpl presenterFragment, FragmentManager fragmentManager, int updatableViewResId, Model model, QueryEnum[] queryEnums, UserActionEnum[] userActionEnums) {
        // The view is whatever fragment has this id in the same manager; a fragment that does not
        // implement UpdatableView makes the cast throw ClassCastException, and a missing one
        // passes null.
        UpdatableView updatableView = (UpdatableView) fragmentManager.findFragmentById(updatableViewResId);
        presenterFragment.setModel(model);
        presenterFragment.setUpdatableView(updatableView);
        presenterFragment.setInitialQueriesToLoad(queryEnums);
        presenterFragment.setValidUserActions(userActionEnums);
    }


    protected void openExternalBrowser(String url){
        Log.d(TAG, "openExternalBrowser(...) called");
        Uri uri;
        uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no installed app can view the URI.
        startActivity(intent);
    }

    protected String base64Encode(String stringToEncode){
        // getBytes uses the platform default charset, and Base64.DEFAULT wraps the output with
        // line breaks, including a trailing newline.
        return Base64.encodeToString(stringToEncode.getBytes(), Base64.DEFAULT);
    }

    private void trackLogout(){
        String sUserId = PrefUtils.getPrefUserId(this);
        // A stored id such as "42" becomes 42 and a missing id becomes 0; a non-numeric id makes
        // Integer.valueOf throw NumberFormatException.
        Integer userId = sUserId != null ? Integer.valueOf(sUserId) : 0;
        Bundle params = new Bundle();
        params.putString("end_date", DateFormatUtils.formatDate(new Date()));
        FirebaseAnalyticsHelper.logEvent("logout", "user_id", userId, params);
    }
}
