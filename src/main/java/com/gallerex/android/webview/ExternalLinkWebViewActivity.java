/*
 * Shows one web page, passed in by intent, inside a WebView and intercepts its links. App deep
 * links open other apps, goto links load local HTML files from the app's files directory, and
 * refresh links launch the downloads screen. onCreate reads the URL from the intent or from saved
 * state, loads the current event from preferences, configures the WebView through webViewSettings,
 * and then either loads the page or finishes. A chrome client feeds page progress to the bar and
 * relays file picker requests to onActivityResult, holding the pending callback in uploadMessage
 * or mUploadMessage until a result arrives.
 */
package com.gallerex.android.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsListModel;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.PrefUtils;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

public class ExternalLinkWebViewActivity extends BaseActivity implements WebViewCallbacks {
  private static final String TAG = "ExternalLinkWebViewActivity";

  /**
   * Bundle key under which onSaveInstanceState stores externalUrl and from which onCreate reads it
   * back after recreation.
   */
  private static final String STATE_CURRENT_EXTERNAL_URL = "current_external_url";
  /**
   * Marker for links to local pages: the URL with every occurrence of this marker removed is
   * treated as a path under the files directory.
   */
  private static final String INTER_HTML_PREFIX = "paperlessevents://goto";
  private static final String REFRESH_PREFIX = "paperlessevents://refresh";
  /**
   * Either refresh marker, found anywhere in a URL, sends the user to the downloads screen through
   * refreshFiles.
   */
  private static final String ALT_REFRESH_PREFIX = "##sendToApp##refresh";
  /**
   * Request code for the single-Uri image chooser, and REQUEST_SELECT_FILE is the code for the
   * multi-Uri picker handled on Lollipop and later.
   */
  private static final int FILECHOOSER_RESULTCODE = 1;
  public static final int REQUEST_SELECT_FILE = 100;
  /**
   * Pending picker callbacks; onActivityResult passes each one its result and then sets it to
   * null, so a stale callback is not reused.
   */
  private ValueCallback<Uri> mUploadMessage;
  public ValueCallback<Uri[]> uploadMessage;

  @BindView(R.id.external_webview) WebView externalWebView;
  @BindView(R.id.external_web_progressbar) ProgressBar progressBar;

  private String externalUrl;
  private ExternalWebViewClient externalWebViewClient;
  private Gson gson;
  private EventsListModel.Event currentEvent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The progress window feature has to be requested before any content is added, so this call
    // comes before super.onCreate and setContentView.
    getWindow().requestFeature(Window.FEATURE_PROGRESS);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_external_link_web_view);

    getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

    // A fresh start takes the URL from the intent's external_url extra, while a recreation uses
    // the value saved in onSaveInstanceState and ignores the intent.
    if (savedInstanceState == null) {
      if (getIntent() != null && getIntent().getExtras() != null) {
        this.externalUrl = getIntent().getExtras().getString("external_url");
      }
    } else {
      com.gallerex.android.util.Log.d(TAG, "savedInstanceState not null");
      this.externalUrl = savedInstanceState.getString(STATE_CURRENT_EXTERNAL_URL);
    }

    com.gallerex.android.util.Log.d(TAG, "External URL: " + externalUrl);

    String currentEventJson = PrefUtils.getPrefCurrentEventJson(this);
    gson = new Gson();
    // When the stored string is null or empty, Gson returns null here, and refreshFiles then
    // passes the text null as current_event.
    currentEvent = gson.fromJson(currentEventJson, EventsListModel.Event.class);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
    getActionBarToolbar().setBackgroundColor(Color.parseColor("#9E9E9E"));

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.BLACK);
    }

    progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#333333"), android.graphics.PorterDuff.Mode.SRC_IN);
    progressBar.setProgress(0);
    webViewSettings();


    // Without a non-empty URL there is nothing to show, so the activity closes instead of leaving
    // a blank page.
    if (externalUrl != null && !TextUtils.isEmpty(externalUrl)) {
      externalWebView.loadUrl(externalUrl);
    } else {
      com.gallerex.android.util.Log.e(TAG, "No External URL found, Finish Activity.");
      finish();
    }
  }


  /**
   * Configures the WebView for web content and installs both clients. It runs once from onCreate
   * before the first loadUrl, so the first navigation already goes through ExternalWebViewClient.
   */
  private void webViewSettings() {
    WebSettings webSettings = externalWebView.getSettings();
    webSettings.setDomStorageEnabled(true);
    webSettings.setSaveFormData(false);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // file: and content: URLs may be loaded, which the goto links rely on, while on API 16 and
    // later scripts in pages from file: URLs are denied access to other file: URLs and to other
    // origins.
    webSettings.setAllowFileAccess(true);
    webSettings.setAllowContentAccess(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      externalWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      externalWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    externalWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    externalWebView.setScrollbarFadingEnabled(true);
    externalWebView.requestFocus(View.FOCUS_DOWN);
    externalWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        com.gallerex.android.util.Log.d(TAG, "Web view loading progress: " + String.valueOf((newProgress * 100)));
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(View.VISIBLE);
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        }
      }

      // Each openFileChooser overload stores the single-Uri callback and opens an image chooser,
      // whose result onActivityResult handles under FILECHOOSER_RESULTCODE on releases before
      // Lollipop.
      protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
      }

      public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // A callback left over from an earlier request is answered with null first, so the page's
        // previous picker request is not left waiting when the new one replaces it.
        if (uploadMessage != null) {
          uploadMessage.onReceiveValue(null);
          uploadMessage = null;
        }

        uploadMessage = filePathCallback;

        // createIntent builds the picker intent from the page's accept types and options; if no
        // activity can take it, the callback is dropped and false is returned.
        Intent intent = fileChooserParams.createIntent();
        try {
          startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
          uploadMessage = null;
          Toast.makeText(ExternalLinkWebViewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
          return false;
        }
        return true;
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
      }

      protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
      }
    });
    externalWebViewClient = new ExternalWebViewClient();
    externalWebView.setWebViewClient(externalWebViewClient);
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // On Lollipop and later only REQUEST_SELECT_FILE results are handled: parseResult turns the
    // result into a Uri array, or null when cancelled, and the callback is then cleared so it is
    // answered once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

      if (requestCode == REQUEST_SELECT_FILE) {
        if (uploadMessage == null) {
          return;
        }
        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        uploadMessage = null;
      }
    } else {
      // Before Lollipop a chooser result yields one Uri, or null when the user cancelled or no
      // data came back, and any other request code shows an upload failure toast.
      if (requestCode == FILECHOOSER_RESULTCODE) {
        if (null == mUploadMessage) {
          return;
        }
        Uri result = intent == null || resultCode != RESULT_OK ? null
            : intent.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
      } else {
        Toast.makeText(this,
            "Failed to Upload Image", Toast.LENGTH_LONG)
            .show();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    com.gallerex.android.util.Log.d(TAG, "onBackPressed");
    // Back steps through the WebView's own history first and closes the activity only when there
    // is nothing to go back to.
    if (externalWebView.canGoBack()) {
      com.gallerex.android.util.Log.d(TAG, "Web view can go back");
      externalWebView.goBack();
    } else {
      finish();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a non-null URL is saved; otherwise onCreate reads null from the bundle after recreation
    // and finishes.
    if (externalUrl != null) {
      outState.putString(STATE_CURRENT_EXTERNAL_URL, externalUrl);
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    switch (id) {
      // The home-as-up control, shown as a close icon, finishes the activity directly instead of
      // walking back through web history as the back button does.
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * This override and every WebViewCallbacks method below, except refreshFiles and
   * loadInterHtmlLink, have empty bodies, so those events are ignored on this screen.
   */
  @Override
  protected void onConnectionChange(ConnectionQuality connectionQuality) {

  }

  @Override
  public void loadDirectories(String url) {

  }

  @Override
  public void loadExternalLink(String url) {

  }

  @Override
  public void loadHomePage() {

  }

  @Override
  public void loadNotificationPage() {

  }

  @Override
  public void loadProfilePage() {

  }

  @Override
  public void loadSpecificAttendee(int directoryId, int attendeeId) {

  }

  @Override
  public void returnHome() {

  }

  @Override
  public void refreshFiles() {
    com.gallerex.android.util.Log.d(TAG, "Refresh Files");
    // Opens DownloadsActivity with the current event as JSON and the DOWNLOAD_REFRESH type; this
    // activity is not finished and stays beneath it.
    Intent refreshIntent = new Intent(this, DownloadsActivity.class);
    refreshIntent.putExtra("current_event", new Gson().toJson(currentEvent));
    refreshIntent.putExtra("download_type", Constants.DOWNLOAD_REFRESH);
    startActivity(refreshIntent);
  }

  @Override
  public void loadInterHtmlLink(String internalUrl) {
    com.gallerex.android.util.Log.d(TAG, "load inter html");
    String internalPath = null;
    if (internalUrl.contains(INTER_HTML_PREFIX))
      internalPath = internalUrl.replace(INTER_HTML_PREFIX, "");
    com.gallerex.android.util.Log.d(TAG, "Internal path: " + getFilesDir().getAbsolutePath() + "/" + internalPath);
    if (!isInsideFilesDir(internalPath)) {
      com.gallerex.android.util.Log.e(TAG, "Internal path outside of files directory");
      return;
    }
    // The raw path, including any query or fragment, is appended to the files directory as a file:
    // URL and loaded in place of the current page.
    String path = "file://" + getFilesDir().getAbsolutePath() + File.separator + internalPath;
    externalWebView.loadUrl(path);
  }

  /**
   * Returns true only when the path names something strictly below the files directory, after any
   * query or fragment is dropped, the rest is percent-decoded and the result is resolved
   * canonically. For example, /agenda.html?day=2 is cut to /agenda.html, resolves to agenda.html
   * inside the files directory and passes. ../x and %2E%2E/x both resolve to the parent directory
   * and fail. An empty path resolves to the directory itself, which fails because a separator must
   * follow the base. An IOException also gives false.
   */
  private boolean isInsideFilesDir(String internalPath) {
    String pathPart = String.valueOf(internalPath);
    int end = pathPart.length();
    int query = pathPart.indexOf('?');
    if (query >= 0) end = query;
    int fragment = pathPart.indexOf('#');
    if (fragment >= 0 && fragment < end) end = fragment;
    try {
      File base = getFilesDir().getCanonicalFile();
      File target = new File(base, Uri.decode(pathPart.substring(0, end))).getCanonicalFile();
      return target.getPath().startsWith(base.getPath() + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public void loadInternetRequiredLink(String url) {

  }

  @Override
  public void loadSocialLink(String url) {

  }

  @Override
  public void loadPdf(String url) {

  }

  @Override
  public void homePageLogoClicked() {

  }

  @Override
  public void openSafariLinks(String url) {

  }

  @Override
  public void openImage(String link) {

  }

  @Override
  public void playVideo(String link) {

  }

  @Override
  public void makePhoneCall(String url) {

  }

  @Override
  public void sendSms(String url) {

  }

  @Override
  public void sendEmail(String url) {

  }

  @Override
  public void takePhoto(String url) {

  }

  @Override
  public void photoStream(String url) {

  }

  @Override
  public void switchEvent() {

  }

  @Override
  public void logOut() {

  }

  @Override
  public void scanQR(String url) {

  }

  @Override
  public void leftHome() {

  }

  @Override
  public void saveToPhotoRoll(String link) {

  }

  @Override
  public void takeVideo(String url) {

  }

  @Override
  public void reset() {

  }

  @Override
  public void pickGallery(String url, int type) {

  }

  @Override
  public void downloadFile(String url) {

  }


  /**
   * Decides how each navigation in the WebView is handled. Every branch returns true, so the
   * WebView never loads a URL on its own, and all loading happens through explicit loadUrl calls
   * or other activities.
   */
  private class ExternalWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      com.gallerex.android.util.Log.d(TAG, "shouldOverrideUrlLoading: " + url);
      // App deep links are matched by prefix and opened in a matching app; if none is installed,
      // loading stops and an error dialog says that no app can handle the link.
      if (url.startsWith("twitter://") || url.startsWith("linkedin://") || url.startsWith("fb://")
          || url.startsWith("market://") || url.startsWith("com.google.android")) {

        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (appIntent.resolveActivity(getPackageManager()) != null) {
          com.gallerex.android.util.Log.d(TAG, "Can handle custom url intent");
          view.getContext().startActivity(appIntent);
        } else {
          com.gallerex.android.util.Log.d(TAG, "Cannot handle custom url intent");
          view.stopLoading();
          AlertDialogUtils.showErrorAlertDialog(view.getContext(),
              view.getContext().getString(R.string.error_dialog_title),
              view.getContext().getString(R.string.alert_no_app));
          return true;
        }

      } else if (url.contains(INTER_HTML_PREFIX)) {
        // Goto links get the same path extraction and files-directory check as loadInterHtmlLink,
        // and the file then loads into this WebView; a rejected path only cancels the navigation.
        com.gallerex.android.util.Log.d(TAG, "load inter html");
        String internalPath = null;
        if (url.contains(INTER_HTML_PREFIX))
          internalPath = url.replace(INTER_HTML_PREFIX, "");
        com.gallerex.android.util.Log.d(TAG, "Internal path: " + getFilesDir().getAbsolutePath() + "/" + internalPath);
        if (!isInsideFilesDir(internalPath)) {
          com.gallerex.android.util.Log.e(TAG, "Internal path outside of files directory");
          return true;
        }
        String path = "file://" + getFilesDir().getAbsolutePath() + File.separator + internalPath;
        view.loadUrl(path);
        return true;
      } else if (url.contains(REFRESH_PREFIX) || url.contains(ALT_REFRESH_PREFIX)) {
        // A refresh marker may appear anywhere in the URL, and it cancels the navigation in favour
        // of the downloads screen.
        com.gallerex.android.util.Log.d(TAG, "Refresh URL clicked");
        refreshFiles();
        return true;
      } else {
        view.loadUrl(url);
        return true;
      }
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      com.gallerex.android.util.Log.d(TAG, "onPageFinished");
      progressBar.setVisibility(View.GONE);
      super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      com.gallerex.android.util.Log.d(TAG, "onReceivedError");
    }
  }
}
