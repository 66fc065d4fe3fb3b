/*
 * Shows one web address full-screen in a WebView. The address comes from the launching intent's
 * extras on a fresh start, or from the saved bundle on recreation, and onSaveInstanceState writes
 * it back so it survives rotation. onCreate sets the layout, configures the WebView and only then
 * loads; with no usable address it finishes at once. The inner client keeps followed links inside
 * the same WebView.
 */
package com.gallerex.android.webview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.Log;
import com.facebook.network.connectionclass.ConnectionQuality;

public class ImageWebViewActivity extends BaseActivity {

    private static final String TAG = "ImageWebViewActivity";

    /**
     * One key serves both the intent extra read on first launch and the bundle entry written in
     * onSaveInstanceState, so callers must put the address under this exact name.
     */
    private static final String STATE_IMAGE_URL = "image_url";

    /**
     * Assigned directly by ImageWebViewActivity_ViewBinding from the same package, so this field
     * cannot be private.
     */
    @BindView(R.id.image_webview)
    WebView imageWebView;

    private String imageUrl;

    private ImageWebViewClient imageWebViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_web_view);

        // A null bundle means a fresh launch, so the intent is read; otherwise the saved value
        // wins and the intent is ignored.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                imageUrl = getIntent().getExtras().getString(STATE_IMAGE_URL);
                Log.d(TAG, "Received Image URL: " + imageUrl);
            }
        } else {
            Log.d(TAG, "SavedInstanceState not null");
            imageUrl = savedInstanceState.getString(STATE_IMAGE_URL);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBarToolbar().setBackgroundColor(Color.parseColor("#9E9E9E"));

        // setStatusBarColor exists only from API 21, and the color shows only once the window
        // draws system bar backgrounds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        // Must run before loadUrl so the first page already has JavaScript, DOM storage and in-app
        // link handling.
        webViewSettings();

        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            imageWebView.loadUrl(imageUrl);
        } else {
            finish();
        }
    }

    private void webViewSettings() {
        imageWebView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = imageWebView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Every load bypasses the HTTP cache, so reopening an address fetches it again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        // These setters exist only from API 16; older versions keep the platform's default
        // file-URL rules.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        imageWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        imageWebView.setScrollbarFadingEnabled(true);
        imageWebView.requestFocus(View.FOCUS_DOWN);

        imageWebViewClient = new ImageWebViewClient();
        imageWebView.setWebViewClient(imageWebViewClient);
    }

    private class ImageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);

            // Loading here and returning true keeps followed links in this WebView instead of
            // handing them to another app.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(STATE_IMAGE_URL, imageUrl);
    }

    @Override
    protected void onConnectionChange(ConnectionQuality connectionQuality) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this activity rather than navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
