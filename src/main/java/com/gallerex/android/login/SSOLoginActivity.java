/*
 * Runs single sign-on. The SSO button opens an external browser at a login page set in the build
 * config. When that page redirects back, the text after "?" in the returned URI is taken as a
 * token. attemptSSOLogin sends the token, the stored push token and the app ARN to the login API.
 * On a success reply it saves login state, user id, name, API token and endpoint ARN in
 * preferences, writes a "profile" dataset to Cognito and, once that syncs, opens EventsActivity
 * and finishes. The progress dialog shown at the start of a login is shared by all callbacks and
 * is dismissed on each error path handled below.
 */
package com.gallerex.android.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.api.PaperlessAPI;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.login.User;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.CognitoClientManager;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;

import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOLoginActivity extends BaseActivity {

    private static final String TAG = "SSOLoginActivity";

    @BindView(R.id.sso_login_btn)
    Button ssoLoginButton;

    @BindView(R.id.email_login_btn)
    Button emailLoginButton;

    /**
     * Bound as optional by the view binding, so this stays null if the layout lacks the view.
     */
    @BindView(R.id.terms_privacy_cont)
    FrameLayout termsPrivacyContainer;

    @BindView(R.id.button_terms)
    Button termsOfServiceButton;

    @BindView(R.id.button_privacy)
    Button privacyPolicyButton;


    //[START VAR]
    private ProgressDialog progressDialog;
    //[END VAR]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssologin);
        // Runs after setContentView because it attaches listeners to buttons in this layout.
        setUpClickListener();
    }

    /**
     * Connection quality changes need no action on this screen.
     */
    @Override
    protected void onConnectionChange(ConnectionQuality bandwidthState) {

    }

    /** The SSO page's redirect reaches the running (singleTask) instance here; onResume reads it. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * This runs on every resume, not only on creation, and reads the intent the activity was
     * started with or last given; its data is cleared once read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            Uri intentData = intent.getData();
            // Read once: a later resume does not send the same token again.
            intent.setData(null);
            if (intentData != null) {
                Log.d(TAG, "URI Data: " + intentData.toString());
                String uriString = intentData.toString();
                String[] split = uriString.split(Pattern.quote("?"));
                // A URI without "?" yields one element, and no login is attempted.
                if(split.length > 1){
                    Log.d(TAG, "Split[0]: " + split[0] +  " Split[1]: " + split[1]);
                    attemptSSOLogin(split[1]);
                }
            }
        }
    }

    private void setUpClickListener() {
        termsOfServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternalBrowser("https://www.company.example/terms-of-service");
            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternalBrowser("https://www.company.example/privacy-policy");
            }
        });
    }

    @OnClick(R.id.email_login_btn)
    public void emailLoginButtonClick() {
        Intent emailLoginIntent = new Intent(this, LoginActivity.class);
        startActivity(emailLoginIntent);
        // Finishing means Back from the email login screen does not return here.
        finish();
    }

    @OnClick(R.id.sso_login_btn)
    public void ssoLoginButtonClick() {
        Log.d(TAG, "SSO login button click");
        openExternalBrowser(BuildConfig.SSO_LOGIN_URL);
    }

    /**
     * Shows the blocking progress dialog and starts bandwidth sampling before the request. Each
     * exit path below must undo both.
     */
    private void attemptSSOLogin(String SSOToken){
        if(SSOToken == null || TextUtils.isEmpty(SSOToken)){
            Log.d(TAG, "Token empty");
            return;
        }

        //[START Start Progress Dialog]
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.login_progress_msg), true);
        //[END Start Progress Dialog]

        startBandwidthSampling();
        PaperlessAPI paperLessAPI = RetroService.createRetrofitService();

        String prefGCMToken = PrefUtils.getGCMToken(this);

        // Without a stored push token no request is sent. Sampling stops and the dialog is
        // dismissed so the screen is not left blocked, and the failed login is shown.
        if(prefGCMToken == null || TextUtils.isEmpty(prefGCMToken)){
            stopBandwidthSampling();
            progressDialog.dismiss();
            AlertDialogUtils.showErrorAlertDialog(this, getString(R.string.error_dialog_title), getString(R.string.login_failed));
            return;
        }

        // The login call carries the SSO token, the device's push token and the app ARN from the
        // build config.
        Call<User> ssoRequestUser  = paperLessAPI.logInSSO(SSOToken,
                prefGCMToken,
                BuildConfig.AMAZON_APP_ARN);

        // Runs asynchronously. Retrofit on Android delivers onResponse and onFailure on the main
        // thread, so the UI and dialog can be touched in them.
        ssoRequestUser.enqueue(new Callback<User>() {


            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                stopBandwidthSampling();
                int statusCode = response.code();
                Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));
                // Only 2xx codes reach the login handling. For example, 204 enters this branch,
                // while 401 goes to the else branch and the error handler.
                if(statusCode >= 200 && statusCode < 300){
                    if(response.isSuccessful()){
                        //Handle success login from server
                        Log.d(TAG, "Search Result: " + response.body().toString());
                        User responseUser = response.body();
                        Log.d(TAG, responseUser.toString());
                        // A refusal may come without the user's data.
                        if (responseUser.getData() != null)
                            Log.d(TAG, "User: " + responseUser.getData().getFirstName());
                        // Comparing against the literal keeps a null status out of this branch and
                        // sends it to the error path.
                        if("success".equals(responseUser.getStatus())) {
                            Log.d(TAG, "Login API Success");

                            // Depends on getData() being non-null whenever the status is
                            // "success".
                            String userAPIToken = responseUser.getData().getApiAuthToken();
                            if (userAPIToken != null && !TextUtils.isEmpty(userAPIToken)) {
                                // These preferences are written before the Cognito sync, so they
                                // stay stored whatever that sync's outcome.
                                PrefUtils.markLoggedIn(SSOLoginActivity.this, true);
                                //save user id
                                int userId = responseUser.getData().getId();

                                PrefUtils.setPrefUserId(SSOLoginActivity.this, String.valueOf(userId));

                                //save user name
                                String firstName = responseUser.getData().getFirstName();
                                String lastName = responseUser.getData().getLastName();
                                // The full name is stored only when both parts are non-empty. For
                                // example, "Ana" with an empty last name stores nothing.
                                if(firstName != null && !TextUtils.isEmpty(firstName)
                                        && lastName != null && !TextUtils.isEmpty(lastName))
                                    PrefUtils.setPrefUserName(SSOLoginActivity.this, firstName + " " + lastName);

                                //save user auth token
                                PrefUtils.setPrefUserToken(SSOLoginActivity.this, userAPIToken);

                                //save user endpoint arn
                                String endPointARN = responseUser.getAppARN();
                                // The endpoint ARN is stored only when the response carries a
                                // non-empty value.
                                if(endPointARN != null && !TextUtils.isEmpty(endPointARN))
                                    PrefUtils.setPrefEndPointArn(SSOLoginActivity.this, endPointARN);

                                //save data to AWS
                                saveAWSUserDataSet(responseUser,
                                        userAPIToken,
                                        responseUser.getData().getFirstName(),
                                        responseUser.getData().getLastName(),
                                        String.valueOf(responseUser.getData().getId())
                                        );

                            } else {//success status but token missing from response
                                // A success status with no API token counts as a failed login.
                                Log.e(TAG, "No Token in the response");
                                progressDialog.dismiss();
                                errorCallbackHandler.onError(call, response);
                            }
                        } else {//2xx answer whose status is not success
                            progressDialog.dismiss();
                            errorCallbackHandler.onError(call, response);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    errorCallbackHandler.onError(call, response);
                }

                stopBandwidthSampling();

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Retrofit calls this when no HTTP response was obtained, such as a network error,
                // rather than for a non-2xx code.
                Log.e(TAG, "Retrofit Error");
                stopBandwidthSampling();
                progressDialog.dismiss();
                errorCallbackHandler.onFailure(call, t);

            }
        });
    }

    //save the user data AWS Cognito
    private void saveAWSUserDataSet( final User userResult, String mobileToken, String firstName, String lastName, String userId){
        // Opens the "profile" dataset, creating it if needed. The puts below change it locally,
        // and synchronize then pushes the changes.
        Dataset dataset = CognitoClientManager.getInstance().openOrCreateDataset("profile");

        dataset.put("email", mobileToken);
        dataset.put("first_name", firstName);
        dataset.put("last_name", lastName);
        // The id is prefixed, so id 42 is stored as "uid_42".
        dataset.put("uID", "uid_" + userId);

        // The move to the events screen waits for a successful sync, so a sync failure leaves the
        // user on this screen with the error shown.
        dataset.synchronize(new DefaultSyncCallback() {
            @Override
            public void onSuccess(Dataset dataset, List<Record> newRecords) {
                Intent mainIntent = new Intent(SSOLoginActivity.this, EventsActivity.class);
                // The events screen gets the full login response serialized with Gson under
                // "current_user".
                mainIntent.putExtra("current_user", new Gson().toJson(userResult));
                startActivity(mainIntent);
                finish();
            }

            @Override
            public void onFailure(DataStorageException dse) {
                progressDialog.dismiss();
                // No Retrofit call is involved in a sync failure, so null is passed as the call.
                errorCallbackHandler.onFailure(null, dse);
            }
        });
    }

}
