package com.gallerex.android.webview;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.download.model.NavigationData;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.events.EventsListModel;
import com.gallerex.android.service.DownloadBackgroundHelper;
import com.gallerex.android.service.DownloadsEvent;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.FirebaseAnalyticsHelper;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.directory.ConnectionsActivity;
import com.gallerex.android.webview.directory.DirectoryActivity;
import com.gallerex.android.webview.directory.DirectoryUtils;
import com.gallerex.android.webview.notification.NotificationActivity;
import com.gallerex.android.webview.notification.NotificationBadgeEvent;
import com.gallerex.android.webview.profile.ProfileActivity;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The event screen: the event's downloaded home page in a web view, the side navigation, and the
 * background refresh while it is shown. EventsWebViewClient hands the page's links to the callbacks.
 */
public class EventsWebViewActivity extends BaseActivity implements WebViewCallbacks {

    private static final int REQUEST_SCAN_QR = 1;

    WebView myWebView;
    DrawerLayout drawerLayout;
    RecyclerView navigationRecyclerView;
    ImageView bannerImageView;
    Toolbar defaultToolbar;

    private EventsListModel.Event currentEvent;
    private EventsWebViewClient webViewClient;
    private NavigationAdapter navigationAdapter;
    private DownloadBackgroundHelper helper;
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_web_view);
        currentEvent = gson.fromJson(getIntent().getStringExtra("current_event"), EventsListModel.Event.class);
        Picasso.with(this).load(currentEvent.getmLogoImageUrl()).into(bannerImageView);

        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        webViewClient = new EventsWebViewClient();
        webViewClient.setCallback(this);
        myWebView.setWebViewClient(webViewClient);
        setUpNavigation();
        helper = new DownloadBackgroundHelper(this, currentEvent, Constants.DOWNLOAD_BACKGROUND);
        loadHomePage();
        showNotificationsIfAsked();
    }

    private void setUpNavigation() {
        if (!PrefUtils.getPrefNavigationActive(this)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, defaultToolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationAdapter = new NavigationAdapter(this, currentEvent.getmLogoImageUrl());
        navigationAdapter.setOnItemClickListener((view, position) -> {
            drawerLayout.closeDrawers();
            webViewClient.navItemProcess(myWebView, navigationAdapter.getItem(position));
        });
        navigationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        navigationRecyclerView.setAdapter(navigationAdapter);
        navigationAdapter.updateListItems(gson.<List<NavigationData>>fromJson(PrefUtils.getPrefCurrentNavigationJson(this),
                new TypeToken<List<NavigationData>>(){}.getType()));
        if (PrefUtils.getPrefNavigationFirstTime(this)) {
            PrefUtils.setPrefNavigationFirstTime(this, false);
            drawerLayout.openDrawer(navigationRecyclerView);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadHomePage();
        showNotificationsIfAsked();
    }

    private void showNotificationsIfAsked() {
        if (getIntent().getBooleanExtra("show_notification", false)) {
            loadNotificationPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh failures are flagged by the downloads and shown here, once.
        if (DownloadsActivity.showRefreshFilesError() && !DownloadsActivity.cancelClicked) {
            AlertDialogUtils.showErrorAlertDialog(this, getString(R.string.refresh_canceled_title), getString(R.string.server_error_message));
        }
        DownloadsActivity.displayRefreshFilesError = false;
        DownloadsActivity.cancelClicked = false;
        if (navigationAdapter != null) {
            navigationAdapter.updateNotificationBadge(PrefUtils.getPrefNotificationBadge(this));
        }
        helper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    protected void onDestroy() {
        webViewClient.removeCallback(this);
        super.onDestroy();
    }

    @Subscribe
    public void onDownloadFinished(DownloadsEvent event) {
        runOnUiThread(() -> {
            helper.incDownloadsCompleted();
            if (helper.isComplete()) {
                helper.markCompleted();
                FirebaseAnalyticsHelper.trackDownload("new_data", Constants.DOWNLOAD_BACKGROUND, helper.getStartTimeMillis());
                myWebView.reload();
            }
        });
    }

    /** Each push message adds one to the badge; NotificationActivity clears it. */
    @Subscribe
    public void onNotificationBadge(NotificationBadgeEvent event) {
        runOnUiThread(() -> {
            String badge = PrefUtils.getPrefNotificationBadge(this);
            badge = String.valueOf(badge == null ? 1 : Integer.parseInt(badge) + 1);
            PrefUtils.setPrefNotificationBadge(this, badge);
            if (navigationAdapter != null) {
                navigationAdapter.updateNotificationBadge(badge);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    void onBannerImageClick() {
        loadHomePage();
    }

    EventsListModel.Event getCurrentEvent() {
        return currentEvent;
    }

    @Override
    protected void onConnectionChange(ConnectionQuality connectionQuality) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_QR && resultCode == RESULT_OK) {
            webViewClient.shouldOverrideUrlLoading(myWebView, data.getStringExtra("SCAN_RESULT"));
        }
    }

    private void startDownloads(int downloadType, String singleFileUrl) {
        Intent intent = new Intent(this, DownloadsActivity.class);
        intent.putExtra("current_event", gson.toJson(currentEvent));
        intent.putExtra("download_type", downloadType);
        intent.putExtra("download_single_file_url", singleFileUrl);
        startActivity(intent);
    }

    private void startCamera(String url, int cameraAction, boolean useGallery) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.PHOTO_STREAM_URL, url);
        intent.putExtra(CameraActivity.CAMERA_ACTION, cameraAction);
        intent.putExtra(CameraActivity.USE_GALLERY, useGallery);
        startActivity(intent);
    }

    private void startView(String action, String url) {
        startActivity(new Intent(action, Uri.parse(url)));
    }

    /** A directory with Waldo on lists connections; any other, or a missing or empty file, lists its attendees. */
    @Override
    public void loadDirectories(String url) {
        String json = DirectoryUtils.getDirectoryJSONFromFile(url);
        boolean waldo = json != null && !json.isEmpty() && gson.fromJson(json, Directory.class).getData().isEnabledWaldo();
        Intent intent = new Intent(this, waldo ? ConnectionsActivity.class : DirectoryActivity.class);
        intent.putExtra("directory_url", url);
        startActivity(intent);
    }

    /** Opens the attendee in that directory of the current event. */
    @Override
    public void loadSpecificAttendee(int directoryId, int attendeeId) {
        Intent intent = new Intent(this, DirectoryActivity.class);
        intent.putExtra("directory_url", new File(getFilesDir(), "events/" + currentEvent.getmId() + "/directories/" + directoryId).getPath());
        intent.putExtra("current_directory_attendee", attendeeId);
        startActivity(intent);
    }

    @Override
    public void loadExternalLink(String url) {
        Intent intent = new Intent(this, ExternalLinkWebViewActivity.class);
        intent.putExtra("external_url", url);
        startActivity(intent);
    }

    @Override
    public void loadInternetRequiredLink(String url) {
        if (isActiveInternetConnection()) {
            loadExternalLink(url);
        } else {
            showNoInternetToast();
        }
    }

    @Override
    public void loadSocialLink(String url) {
        loadInternetRequiredLink(url);
    }

    @Override
    public void loadPdf(String url) {
        loadExternalLink(url);
    }

    @Override
    public void loadHomePage() {
        myWebView.loadUrl("file://" + getFilesDir().getAbsolutePath() + "/index.html");
    }

    @Override
    public void homePageLogoClicked() {
        loadHomePage();
    }

    @Override
    public void returnHome() {
        loadHomePage();
    }

    @Override
    public void leftHome() {
    }

    @Override
    public void loadInterHtmlLink(String internalUrl) {
        myWebView.loadUrl("file://" + getFilesDir().getAbsolutePath() + internalUrl.replace("paperlessevents://goto", ""));
    }

    @Override
    public void loadNotificationPage() {
        startActivity(new Intent(this, NotificationActivity.class));
    }

    @Override
    public void loadProfilePage() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    @Override
    public void refreshFiles() {
        startDownloads(Constants.DOWNLOAD_REFRESH, null);
    }

    @Override
    public void reset() {
        startDownloads(Constants.DOWNLOAD_RESET, null);
    }

    @Override
    public void downloadFile(String url) {
        // The file URL is the link's (URL-encoded) "url" parameter: DownloadsActivity takes it plain.
        startDownloads(Constants.DOWNLOAD_SINGLE_FILE, Uri.parse(url).getQueryParameter("url"));
    }

    @Override
    public void switchEvent() {
        endCurrentSession();
        Intent intent = new Intent(this, EventsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void logOut() {
        attemptLogOut();
    }

    @Override
    public void openSafariLinks(String url) {
        openExternalBrowser(url.replaceFirst("openinsafari(ssl)?(auth)?://", url.contains("openinsafarissl") ? "https://" : "http://"));
    }

    @Override
    public void openImage(String link) {
        Intent intent = new Intent(this, ImageWebViewActivity.class);
        intent.putExtra("image_url", link);
        startActivity(intent);
    }

    @Override
    public void playVideo(String link) {
        // A downloaded video is shared through the FileProvider: a file:// address may not leave the app.
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(intent.setDataAndType(uri, "video/*"));
    }

    @Override
    public void makePhoneCall(String url) {
        startView(Intent.ACTION_DIAL, url);
    }

    @Override
    public void sendSms(String url) {
        startView(Intent.ACTION_SENDTO, url);
    }

    @Override
    public void sendEmail(String url) {
        startView(Intent.ACTION_SENDTO, url);
    }

    @Override
    public void saveToPhotoRoll(String link) {
        Uri uri = Uri.parse(link.replaceFirst("savetophotoroll(ssl)?://", link.contains("ssl://") ? "https://" : "http://"));
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(uri)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment()));
    }

    @Override
    public void takePhoto(String url) {
        startCamera(url, EventsWebViewClient.CAMERA_ACTION_PHOTO, false);
    }

    @Override
    public void takeVideo(String url) {
        startCamera(url, EventsWebViewClient.CAMERA_ACTION_VIDEO, false);
    }

    @Override
    public void pickGallery(String url, int type) {
        startCamera(url, type, true);
    }

    @Override
    public void photoStream(String url) {
        takePhoto(url);
    }

    /** The device's scanner reads the code; what it read is opened as if tapped on the page. */
    @Override
    public void scanQR(String url) {
        startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN_QR);
    }
}
