package com.gallerex.android.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.login.User;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.facebook.network.connectionclass.ConnectionQuality;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Email and password login. On success it stores what the SSO login stores, plus the email, and
 * opens the events list.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private EditText emailField;
    private EditText passwordField;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin(emailField.getText().toString().trim(), passwordField.getText().toString());
            }
        });
        findViewById(R.id.terms_privacy_cont).setVisibility(Constants.termsAndPrivacyEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternalBrowser(Constants.TERMS_OF_SERVICE_URL);
            }
        });
        findViewById(R.id.button_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternalBrowser(Constants.PRIVACY_POLICY_URL);
            }
        });
    }

    @Override
    protected void onConnectionChange(ConnectionQuality bandwidthState) {

    }

    private void attemptLogin(final String email, String password) {
        if (TextUtils.isEmpty(email)) {
            emailField.setError("Enter your email");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordField.setError("Enter your password");
            return;
        }
        if (!isActiveInternetConnection()) {
            showNoInternetToast();
            return;
        }
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.login_progress_msg), true);
        RetroService.createRetrofitService().logIn(email, password).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();
                User user = response.body();
                if (response.isSuccessful() && user != null && "success".equals(user.getStatus())
                        && !TextUtils.isEmpty(user.getData().getApiAuthToken())) {
                    Log.d(TAG, "Login API Success");
                    PrefUtils.markLoggedIn(LoginActivity.this, true);
                    PrefUtils.setPrefUserId(LoginActivity.this, String.valueOf(user.getData().getId()));
                    PrefUtils.setPrefUserName(LoginActivity.this, user.getData().getFirstName() + " " + user.getData().getLastName());
                    PrefUtils.setPrefUserEmail(LoginActivity.this, email);
                    PrefUtils.setPrefUserToken(LoginActivity.this, user.getData().getApiAuthToken());
                    if (!TextUtils.isEmpty(user.getAppARN())) {
                        PrefUtils.setPrefEndPointArn(LoginActivity.this, user.getAppARN());
                    }
                    startActivity(new Intent(LoginActivity.this, EventsActivity.class));
                    finish();
                } else {
                    errorCallbackHandler.onError(call, response);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.dismiss();
                errorCallbackHandler.onFailure(call, t);
            }
        });
    }
}
