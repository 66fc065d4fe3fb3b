/*
 * Shows the app's About screen: a title button with the version name, two buttons that open the
 * terms of service and the privacy policy in an external browser, and one that shows open-source
 * licenses. The four button fields are bound from the layout by their view ids, and both the Up
 * arrow and the home menu item close the screen.
 */
package com.gallerex.android.about;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;

import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.Objects;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";

    @BindView(R.id.button_terms)
    Button termsOfServiceButton;
    @BindView(R.id.button_privacy)
    Button privacyPolicyButton;
    @BindView(R.id.button_app_title)
    Button appTitleVersion;
    @BindView(R.id.button_open_source)
    Button openSourceLicenses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Show the Up button in the ActionBar
        ActionBar actionBar = getSupportActionBar();
        // Throws NullPointerException if the activity's theme provides no action bar, so this
        // screen needs a theme that has one.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        // The about_main string takes the version name as its format argument and is then parsed
        // as HTML, so markup in the resource shows as styled text; with version "1.0.2" that
        // number is inserted at the string's placeholder.
        appTitleVersion.setText(Html.fromHtml(getString(R.string.about_main, BuildConfig.VERSION_NAME)));

        setUpClickListeners();
    }

    private void setUpClickListeners() {
        termsOfServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openExternalBrowser("https://www.eventapp.example/terms-of-service");
            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openExternalBrowser("https://www.eventapp.example/privacy-policy");
            }
        });

        openSourceLicenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutUtils.showOpenSourceLicenses(AboutActivity.this);
            }
        });
    }

    @Override
    protected void onConnectionChange(ConnectionQuality bandwidthState) {

    }

    /**
     * The home id is the Up arrow enabled in onCreate; finishing returns to whatever activity sits
     * below this one in the back stack, while any other item goes to the base handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
