/*
 * Robolectric tests drive the event screen opened before each test through its web view client,
 * its side navigation list and its dialogs. Each test then checks which URL the web view last
 * loaded or which intent was started next. The helpers share the activity and web view set up in
 * the @Before method. tap hands a URL straight to the web view client, href reads a link's target
 * out of the downloaded home page, nav lays out the navigation list so rows have view holders
 * before clicking, and confirm presses a dialog's positive button and drains the main looper.
 * Started activities are taken off a queue in order, so some tests clear it first.
 */
package com.gallerex.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.directory.ConnectionsActivity;
import com.gallerex.android.webview.notification.NotificationActivity;
import com.gallerex.android.webview.profile.ProfileActivity;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Jobs 20 to 25 and 28: the event screen, its links, its side navigation and the QR scan. */
public class EventsWebViewActivityTest extends AppTestBase {

    /**
     * The event screen returned by the base class's openEvent, created again before every test.
     */
    private EventsWebViewActivity event;
    private WebView web;
    /**
     * Prefix of every local page URL, the files directory as a file URL, so the home page is
     * expected as local + "/index.html".
     */
    private String local;

    @Before
    public void openSpringSummit() {
        // Opens event index 0 for the test account; every test below starts from that screen's
        // home page.
        event = openEvent("ana@example.org", "secret1", 0);
        web = event.findViewById(R.id.webview);
        local = "file://" + app().getFilesDir().getAbsolutePath();
    }

    private String lastUrl() {
        // Robolectric records the last URL given to the web view, so checks see what the activity
        // asked to load, not a rendered page.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Taps a link on the page, as the web view would hand it to its client. */
    private void tap(String url) {
        // The client is called directly and its return value is ignored, so only the activity's
        // side effects are observed: a new load or a started intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static String href(String linkText) throws Exception {
        // Reads the downloaded home page from the files directory and returns the href of the
        // first link whose text contains linkText, or an empty string if no link matches.
        return Jsoup.parse(new File(app().getFilesDir(), "index.html"), "UTF-8").select("a:contains(" + linkText + ")").attr("href");
    }

    private void nav(String itemName) {
        RecyclerView list = event.findViewById(R.id.nav_recyclerview);
        NavigationAdapter adapter = (NavigationAdapter) list.getAdapter();
        // Measuring and laying the list out at 480 by 5000 binds its rows; without a layout
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 5000);
        // Every row whose name equals itemName is clicked, not only the first.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (itemName.equals(adapter.getItem(i).getItemName())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the button's handler runs before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Class<? extends Activity> expected) {
        // Takes the next started intent off Robolectric's queue, so each call consumes one start
        // and checks them in order.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertIntent(String action, String data) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void homePageAndLocalPagesLoadFromFiles() throws Exception {
        assertEquals(local + "/index.html", lastUrl());
        tap(href("Schedule"));
        assertEquals(local + "/events/1/schedule-items/3.html", lastUrl());
        // The app's own goto scheme maps a page path into the files directory, here back to the
        // home page.
        tap("paperlessevents://goto/index.html");
        assertEquals(local + "/index.html", lastUrl());
        tap(href("Schedule"));
        // The banner image also leads back to the home page.
        event.findViewById(R.id.banner_image_view).performClick();
        assertEquals(local + "/index.html", lastUrl());
        tap(href("Schedule"));
        // The Home link is read from the schedule page's own file, so whatever form it has there
        // must also end on the home page.
        tap(Jsoup.parse(new File(app().getFilesDir(), "events/1/schedule-items/3.html"), "UTF-8").select("a:contains(Home)").attr("href"));
        assertEquals(local + "/index.html", lastUrl());
    }

    @Test
    public void eachNavigationItemDoesItsJob() {
        // Drops starts left from opening the event, so next() sees only intents caused by these
        // navigation taps.
        shadowOf(app()).clearNextStartedActivities();
        nav("Schedule");
        assertEquals(local + "/events/1/schedule-items/3.html", lastUrl());
        nav("Home");
        assertEquals(local + "/index.html", lastUrl());
        nav("Attendees");
        assertEquals(local + "/events/1/directories/7", next(ConnectionsActivity.class).getStringExtra("directory_url"));
        nav("Notifications");
        next(NotificationActivity.class);
        nav("My Profile");
        next(ProfileActivity.class);
        nav("Refresh");
        // Refresh and Reset All Files both open the downloads screen and are told apart by
        // download_type 2 and 4; 0 would mean the extra is missing.
        assertEquals(2, next(DownloadsActivity.class).getIntExtra("download_type", 0));
        nav("Reset All Files");
        confirm();
        assertEquals(4, next(DownloadsActivity.class).getIntExtra("download_type", 0));
        // The token is read before logging out so its removal on the server can be checked
        // afterwards.
        String token = PrefUtils.getPrefUserToken(app());
        nav("Log Out");
        confirm();
        // Logging out ends asynchronously, so the test polls until an activity start is queued
        // before taking it.
        waitUntil("login screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        next(LoginActivity.class);
        assertFalse(server.tokens().contains(token));
        assertFalse(PrefUtils.isLoggedIn(app()));
    }

    @Test
    public void switchEventEndsTheSessionAndReturnsToTheEvents() {
        nav("Change Event");
        confirm();
        next(EventsActivity.class);
        assertFalse(PrefUtils.isSessionActive(app()));
        assertNull(PrefUtils.getPrefCurrentEventJson(app()));
    }

    @Test
    public void linksOpenTheirScreensAndSystemIntents() throws Exception {
        shadowOf(app()).clearNextStartedActivities();
        tap(href("Venue website"));
        // An https link opens inside the app's external link screen, with the URL passed unchanged
        // as an extra.
        assertEquals("https://www.example.org/", next(ExternalLinkWebViewActivity.class).getStringExtra("external_url"));
        tap(href("Venue map"));
        assertEquals(local + "/events/1/images/venue.png", next(ImageWebViewActivity.class).getStringExtra("image_url"));
        tap(href("Call the desk"));
        assertIntent(Intent.ACTION_DIAL, "tel:+49301000");
        tap(href("Text the desk"));
        assertIntent(Intent.ACTION_SENDTO, "sms:+491701000");
        tap(href("Mail the desk"));
        assertIntent(Intent.ACTION_SENDTO, "mailto:desk@example.org");
        // A local video is handed to other apps as a content URI from the app's file provider,
        // with the path after the files directory kept.
        tap(local + "/events/1/intro.mp4");
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals("content://" + app().getPackageName() + ".fileprovider/events/1/intro.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
        // Masking keeps only the read-grant bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, video.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Both ssl schemes become https: this one opens a view intent, the next one queues a
        // DownloadManager request.
        tap("openinsafarissl://www.example.org/");
        assertIntent(Intent.ACTION_VIEW, "https://www.example.org/");
        tap("savetophotorollssl://www.example.org/venue.png");
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // getRequest(0) is the first request enqueued with the download service.
        assertEquals("https://www.example.org/venue.png", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /** Pages from outside reach the local files only without file access: intent fallbacks, external pages. */
    @Test
    public void outsidePagesOpenNoLocalFileWithFileAccess() throws Exception {
        // An intent URI whose browser fallback is a file URL is not followed; the web view stays
        // on the home page.
        tap("intent://open#Intent;scheme=eventapp;S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2FDownload%2Fagenda.html;end");
        assertEquals(local + "/index.html", lastUrl());
        shadowOf(app()).clearNextStartedActivities();
        tap(href("Venue website"));
        WebView external = startNext(ExternalLinkWebViewActivity.class).findViewById(R.id.external_webview);
        assertEquals("https://www.example.org/", shadowOf(external).getLastLoadedUrl());
        shadowOf(external).getWebViewClient().shouldOverrideUrlLoading(external, "paperlessevents://goto/index.html");
        // Compared as files, so the exact form of the file URL does not matter, only that the goto
        // link maps into the files directory.
        assertEquals(new File(app().getFilesDir(), "index.html"), new File(Uri.parse(shadowOf(external).getLastLoadedUrl()).getPath()));
        // The external web view can end up on a local page, so file pages there must not reach
        // other files or origins.
        assertFalse(external.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(external.getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void scanQrOpensWhatTheScannerRead() {
        shadowOf(app()).clearNextStartedActivities();
        nav("Scan QR");
        // The scanner is started for a result, so its intent is read from the activity's shadow,
        // not from the application's queue.
        Intent scan = shadowOf(event).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A RESULT_OK reply carrying a SCAN_RESULT stands for a successful scan; the URL read
        // opens in the external link screen.
        shadowOf(event).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.example.org/booth/4"));
        assertEquals("https://www.example.org/booth/4", next(ExternalLinkWebViewActivity.class).getStringExtra("external_url"));
    }
}
