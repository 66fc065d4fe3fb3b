/*
 * Tests SSO login, where the app opens the SSO page in a browser and the page redirects back into
 * the app with a link that SSOLoginActivity handles. It also covers the refusal cases and the
 * links on the screen the splash leads to. redirect plays the browser: it asks the SSO URL for its
 * redirect without following it and wraps the Location header in a view intent. Before every test,
 * ssoOn turns the SSO flag on and gives the service a messaging token. Since the flag is a static
 * field, ssoOff turns it off again.
 */
package com.gallerex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.SplashActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.firebase.MyFirebaseMessagingService;
import com.gallerex.android.util.CognitoClientManager;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.PrefUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Jobs 3 and 4: log in with SSO, switch to email login, terms and privacy. */
public class SSOLoginActivityTest extends AppTestBase {

    @Before
    public void ssoOn() {
        Constants.loginSSOenabled = true;
        // Hands the service a new FCM token, which the token login form later carries as
        // device_token.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-1");
    }

    @After
    public void ssoOff() {
        Constants.loginSSOenabled = false;
    }

    /** The browser's side: the SSO page's redirect back into the app, which Android resolves to the SSO screen. */
    private static Intent redirect() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(BuildConfig.SSO_LOGIN_URL).openConnection();
        // The redirect must not be followed, because its target is an app link, not a page;
        // reading the Location header is what sends the request.
        page.setInstanceFollowRedirects(false);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
        // resolveActivity matches the link against the declared intent filters, so this checks
        // that the SSO screen claims it.
        assertEquals(SSOLoginActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    @Test
    public void logsInThroughTheSsoPage() throws Exception {
        ActivityController<SSOLoginActivity> sso = Robolectric.buildActivity(SSOLoginActivity.class).setup();
        sso.get().findViewById(R.id.sso_login_btn).performClick();
        // Tapping the button opens the SSO page as a started activity.
        assertEquals(BuildConfig.SSO_LOGIN_URL, shadowOf(app()).getNextStartedActivity().getDataString());
        // Plays the return from the browser: the screen pauses and stops, receives the redirect
        // through onNewIntent, then restarts and resumes.
        sso.pause().stop().newIntent(redirect()).restart().resume();

        // Once the token is accepted, the SSO screen goes on to the events screen.
        EventsActivity events = awaitNext(EventsActivity.class);
        assertEquals("Welcome Ana Lee", ((Toolbar) events.findViewById(R.id.default_toolbar)).getTitle().toString());
        // The token login form carries the FCM token from ssoOn and the app's ARN.
        assertEquals("fcm-1", server.lastForm("/api/v1/log_in_token").get("device_token"));
        assertEquals(BuildConfig.AMAZON_APP_ARN, server.lastForm("/api/v1/log_in_token").get("arn"));
        // The profile saved in Cognito under this device's identity id holds the names and user
        // id, each as an object with a Value field.
        JsonObject profile = server.data().getAsJsonObject("cognito")
                .getAsJsonObject(CognitoClientManager.getCredentialsProvider().getIdentityId()).getAsJsonObject("profile");
        assertEquals("Ana", profile.getAsJsonObject("first_name").get("Value").getAsString());
        assertEquals("Lee", profile.getAsJsonObject("last_name").get("Value").getAsString());
        assertEquals("uid_1", profile.getAsJsonObject("uID").get("Value").getAsString());
    }

    @Test
    public void refusedTokenShowsTheErrorAndStays() {
        // A redirect the server refuses, given as the launch intent so the activity handles it
        // from creation.
        Intent refused = new Intent(Intent.ACTION_VIEW, Uri.parse("paperlessevents-sso://login?not-issued"));
        SSOLoginActivity sso = Robolectric.buildActivity(SSOLoginActivity.class, refused).setup().get();
        waitUntil("error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(app().getString(R.string.login_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(PrefUtils.isLoggedIn(app()));
        assertFalse(sso.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refusalInAnOkAnswerClosesTheProgressAndShowsTheError() throws Exception {
        // Overrides the token login route, so the server answers normally but with an error status
        // and a message in the body.
        server.routeFirst("POST", "/api/v1/log_in_token", r -> new JsonParser()
                .parse("{\"status\": \"error\", \"message\": \"Account locked\"}"));
        SSOLoginActivity sso = Robolectric.buildActivity(SSOLoginActivity.class, redirect()).setup().get();
        waitUntil("error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The first dialog shown is the request's progress dialog, and it must be dismissed by the
        // time the error appears.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertFalse(PrefUtils.isLoggedIn(app()));
        assertFalse(sso.isFinishing());
    }

    @Test
    public void offersEmailLoginTermsAndPrivacy() {
        // The splash screen moves on after a delay; one second of main looper time lets it start
        // the next screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With SSO on, the splash leads to the SSO screen.
        SSOLoginActivity sso = startNext(SSOLoginActivity.class);
        sso.findViewById(R.id.button_terms).performClick();
        // Terms and privacy open view intents at fixed pages.
        assertEquals("https://www.company.example/terms-of-service", shadowOf(app()).getNextStartedActivity().getDataString());
        sso.findViewById(R.id.button_privacy).performClick();
        Intent privacy = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.company.example/privacy-policy", privacy.getDataString());
        // Switching to email login starts LoginActivity and finishes the SSO screen.
        sso.findViewById(R.id.email_login_btn).performClick();
        startNext(LoginActivity.class);
        assertTrue(sso.isFinishing());
    }
}
