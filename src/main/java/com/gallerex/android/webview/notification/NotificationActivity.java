/*
 * Shows the notification list for the current event. On a fresh start onCreate fetches it from the
 * server, and after a recreation it restores the last answer from the saved bundle; both paths go
 * through setUpData, which fills the RecyclerView or, for an empty list, leaves. The
 * notificationsResponse field is the shared state: the fetch callback writes it,
 * onSaveInstanceState serializes it and onCreate reads it back. Every creation also asks the
 * server to reset the badge count. Back, home and an empty list all go through
 * startWebViewActivity, which leaves only when a session is active and an event JSON is stored.
 */
package com.gallerex.android.webview.notification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.notifications.Notification;
import com.gallerex.android.api.model.notifications.NotificationsResponse;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity {
    private static final String TAG = "NotificationActivity";
    /**
     * Bundle key under which the last response is kept as one JSON string, since the response
     * object itself is not put into the bundle.
     */
    private static final String STATE_NOTIFICATION_RESPONSE = "state_notification_response";

    /**
     * The same Gson instance serializes in onSaveInstanceState and parses in onCreate, so both
     * sides use the same field mapping.
     */
    private final Gson gson = new Gson();
    /**
     * Null until a successful response or a restore; whatever it holds, including null, is what
     * onSaveInstanceState writes out.
     */
    private NotificationsResponse notificationsResponse;

    private LinearLayoutManager mLayoutManager;
    private NotificationAdapter notificationAdapter;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.notification_recycler_view)
    RecyclerView recyclerView;

    @Override
    protected void onConnectionChange(ConnectionQuality bandwidthState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // The status bar color set below only takes effect once the window draws system bar
        // backgrounds and the translucent status flag is cleared.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // A fresh start fetches from the network; a recreation parses the saved JSON and skips the
        // request unless nothing was saved.
        if (savedInstanceState == null) {
            getAllNotifications();
        } else {
            // state exists
            String notificationJson = savedInstanceState.getString(STATE_NOTIFICATION_RESPONSE);
            Log.d(TAG, "Notifications String: " + notificationJson);
            // Gson returns null for a null string or for the JSON "null", which is what a null
            // field serializes to; setUpData then does nothing and the check below fetches again.
            notificationsResponse = gson.fromJson(notificationJson, NotificationsResponse.class);
            setUpData(notificationsResponse);
            // Recreated before the first answer arrived: nothing was saved, so ask again.
            if (notificationsResponse == null) {
                getAllNotifications();
            }
        }

        // Runs on every creation, including recreation, and neither request waits for the other.
        resetNotificationsBadgeCount();
    }

    /**
     * Shows the spinner, then sends an asynchronous request with the stored user token and current
     * event id; the answer lands in notificationsResponse and goes to setUpData.
     */
    private void getAllNotifications() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this))
                .getAllNotifications(PrefUtils.getPrefCurrentEventId(this))
                .enqueue(new Callback<NotificationsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<NotificationsResponse> call, @NonNull Response<NotificationsResponse> response) {
                        int statusCode = response.code();
                        Log.d(TAG, "Response Status Code: " + statusCode);

                        // A 2xx code with a successful response is stored and shown; for example
                        // 404 takes the error branch and leaves the previous list untouched.
                        if (statusCode >= 200 && statusCode < 300 && response.isSuccessful()) {
                            notificationsResponse = response.body();
                            setUpData(notificationsResponse);

                        } else {
                            Log.e(TAG, "Response Code != >= 200 || < 300");
                            // Error handling is delegated to the handler inherited from
                            // BaseActivity, and bandwidth sampling is stopped along with it.
                            errorCallbackHandler.onError(call, response);
                            stopBandwidthSampling();
                        }

                        // Hidden on both branches, so the spinner ends whether the list loaded or
                        // not.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<NotificationsResponse> call, @NonNull Throwable t) {
                        stopBandwidthSampling();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "ProgressDialog dismiss");
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        // The spinner is hidden before the failure is passed to the shared
                        // handler.
                        errorCallbackHandler.onFailure(call, t);
                    }
                });
    }

    /**
     * A null response is ignored. A non-empty list gets a new layout manager and adapter on each
     * call, replacing any earlier ones, so a refetch from onNewIntent rebuilds the list rather
     * than merging.
     */
    private void setUpData(NotificationsResponse notificationsResponse) {
        if (notificationsResponse != null) {
            List<Notification> notifications = notificationsResponse.getData();
            // The adapter keeps this list itself, not a copy, so it is the same list held by
            // notificationsResponse.
            Log.d(TAG, "notification count: " + notifications.size());
            if (notifications.size() != 0) {
                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);

                    // Using a linear layout manager
                    mLayoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(mLayoutManager);

                    // Specifying an adapter with the data set
                    notificationAdapter = new NotificationAdapter(notifications);
                    recyclerView.setAdapter(notificationAdapter);
                }

            } else {
                Toast.makeText(getApplicationContext(), "No notifications", Toast.LENGTH_LONG).show();
                startWebViewActivity();
            }

        }
    }

    /**
     * Asks the server to reset the unread count and clears the stored badge on success; the
     * activity never waits for it.
     */
    private void resetNotificationsBadgeCount() {
        RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this))
                .resetNotificationsCount(PrefUtils.getPrefCurrentEventId(this)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));

                if (statusCode >= 200 && statusCode < 300 && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    try {
                        // Reading the body consumes it, and if reading throws, the line below is
                        // skipped, so the stored badge is kept.
                        Log.d(TAG, "Notifications Reset Response: " + body.string());

                        // reset prefs count
                        PrefUtils.setPrefNotificationBadge(NotificationActivity.this, null);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e(TAG, "Response Code != >= 200 || < 300");
                    errorCallbackHandler.onError(call, response);
                    stopBandwidthSampling();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * When the activity is reused with a new intent, the list is fetched again and setUpData
     * replaces the adapter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getAllNotifications();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The TypeToken supplies the declared type for Gson; the onCreate parse reads it back as
        // NotificationsResponse.
        Type type = new TypeToken<NotificationsResponse>() {
        }.getType();
        outState.putString(STATE_NOTIFICATION_RESPONSE, gson.toJson(notificationsResponse, type));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same exit path as back.
        if (item.getItemId() == android.R.id.home) {
            startWebViewActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If this starts the event screen it calls finish(), so isFinishing() becomes true and the
        // default back handling is not also run.
        startWebViewActivity();
        // Without an active session or a stored event there is no event screen to return to.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    /**
     * Needs both an active session and a non-empty stored event JSON; otherwise it neither starts
     * anything nor finishes.
     */
    private void startWebViewActivity() {
        if (PrefUtils.isSessionActive(this)) {
            Log.d(TAG, "Active Session exists");
            Gson gson = new Gson();

            Intent intent;
            PrefUtils.markSessionActive(this, true);
            String currentEventJson = PrefUtils.getPrefCurrentEventJson(this);
            if (currentEventJson != null && !TextUtils.isEmpty(currentEventJson)) {
                Log.d(TAG, "Current event json exists: " + currentEventJson);
                intent = new Intent(this, EventsWebViewActivity.class);
                intent.putExtra("current_event", currentEventJson);
                // CLEAR_TOP drops any activities above an existing event screen in the task, so
                // returning does not stack a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }
}
