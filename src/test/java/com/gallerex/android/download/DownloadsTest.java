/*
 * Runs the event download flow end to end against the test server from AppTestBase. Tapping or
 * opening an event starts DownloadsActivity and DownloadService, and runServicesUntil drives the
 * started services until the event's web view screen returns. The tests then inspect the files
 * under the app's files directory, the sync table and the server's recorded state. Refresh, reset
 * and single-file downloads are started by handing paperlessevents or page links to the web view's
 * client, often after changing the server's data or dates. Tests that edit server.data() hold the
 * server's lock while they do so.
 */
package com.gallerex.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 13 to 19: opening an event downloads its pages and files; cancel, refresh, reset, one file, background, S3. */
public class DownloadsTest extends AppTestBase {

    /**
     * Later than the css date the first download stores (2025-05-01 09:00:00), so a file given
     * this date counts as updated on the next refresh.
     */
    private static final String NEWER = "2025-06-01 09:00:00";

    /**
     * Resolves a path under the app's files directory, where the downloaded pages and assets are
     * written.
     */
    private static File file(String path) {
        return new File(app().getFilesDir(), path);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Text of the progress label; the tests wait for it to end in " 0%" to know the downloads have
     * begun.
     */
    private static String progress(DownloadsActivity downloads) {
        return ((TextView) downloads.findViewById(R.id.download_event_progress)).getText().toString();
    }

    /** The date the sync table holds for that URL. */
    private static String synced(String url) {
        // The cursor is closed by try-with-resources; the method returns null when no sync row has
        // that URL.
        try (Cursor c = app().getContentResolver().query(PaperlessContract.SyncEntry.CONTENT_URI,
                new String[] {"updated"}, "sync_url = ?", new String[] {url}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Taps a link on the event's page, as its web view would hand it to its client. */
    private static void tap(EventsWebViewActivity event, String url) {
        WebView web = event.findViewById(R.id.webview);
        // Robolectric's web view renders nothing, so a link tap is simulated by handing the URL
        // straight to the client.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void openingAnEventDownloadsItsPagesAndFiles() throws Exception {
        // Stores a push token first, so that the device registration made during the download
        // carries it; it is checked at the end as device_token.
        PrefUtils.storeGCMToken(app(), "fcm-1");
        DownloadsActivity downloads = tapEvent("ana@example.org", "secret1", 0);
        waitUntil("downloads started", () -> progress(downloads).endsWith(" 0%"));
        // a tap on the download notification returns to the running downloads screen
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's content intent must bring back the same DownloadsActivity
        // instance, not a new one.
        shadowOf(notifications).getNotification(DownloadsActivity.NOTIFICATION_ID).contentIntent.send();
        assertSame(downloads, startNext(DownloadsActivity.class));
        EventsWebViewActivity event = runServicesUntil(EventsWebViewActivity.class);
        // the last files come from S3 on the main thread: the notification still goes
        assertNull(shadowOf(notifications).getNotification(DownloadsActivity.NOTIFICATION_ID));

        assertEquals("Downloading event files: 100%", progress(downloads));
        String local = "file://" + app().getFilesDir().getAbsolutePath();
        assertEquals(local + "/index.html", shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadedUrl());
        String index = read("index.html");
        assertTrue(index.contains("href=\"" + local + "/css/app.css\""));
        assertTrue(index.contains("href=\"" + local + "/events/1/schedule-items/3\""));
        // Pages are saved with an .html suffix, such as events/1/schedule-items/3.html, while
        // assets keep their path under events/1.
        for (String f : new String[] {"events/1/schedule-items/3.html", "events/1/directories/7.html", "js/app.js",
                "events/1/logo.png", "events/1/images/venue.png"}) {
            assertTrue(f, file(f).isFile());
        }
        // the handout lies in an asset bucket: it came through S3 (job 19)
        assertTrue(read("events/1/handout.txt").startsWith("Spring Summit handout"));
        // files on the private-assets host and in each bucket, and the page's links to them by absolute address
        for (String note : new String[] {"private", "bucket", "public", "alt", "public-alt"}) {
            assertTrue(note, file("events/1/notes/" + note + ".txt").length() > 0);
            assertTrue(note, index.contains("href=\"" + local + "/events/1/notes/" + note + ".txt\""));
        }
        // The raw sync log is kept on disk, including its event_attendee_data section.
        assertTrue(read("files_sync_log.txt").contains("\"event_attendee_data\""));
        // The sync table records the server's date for each fetched file.
        assertEquals("2025-05-01 09:00:00", synced(server.base() + "/css/app.css"));
        // Directory data is saved as a .txt file next to the directory's page.
        assertTrue(read("events/1/directories/7.txt").contains("\"attendees\""));
        // The first device registration the server received links the attendee id, the stored push
        // token and the build's app ARN.
        Map<String, String> device = server.devices().get(0);
        assertEquals("1001", device.get("event_attendee_id"));
        assertEquals("fcm-1", device.get("device_token"));
        assertEquals(BuildConfig.AMAZON_APP_ARN, device.get("arn"));
    }

    @Test
    public void cancelStopsTheDownload() {
        DownloadsActivity downloads = tapEvent("ana@example.org", "secret1", 0);
        waitUntil("downloads started", () -> progress(downloads).endsWith(" 0%"));
        // Cancel must stop DownloadService, finish the downloads screen and show a toast.
        downloads.findViewById(R.id.cancel_btn).performClick();

        assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(downloads.isFinishing());
        assertEquals("Event download cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshFetchesOnlyNewerFilesAndShowsThemOnTheRunningEvent() throws Exception {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        // Only the css date and the home page change on the server; js keeps its old date.
        server.setUpdatedAt("/css/app.css", NEWER);
        synchronized (server) {
            JsonObject home = server.data().getAsJsonArray("pages").get(0).getAsJsonObject();
            home.addProperty("html", home.get("html").getAsString().replace("<h1>Spring Summit</h1>", "<h1>Spring Summit, day two</h1>"));
            home.addProperty("updated_at", NEWER);
        }
        // Both files are removed locally. After the refresh, css is back because its date is
        // newer, while js stays missing, so an unchanged file is not fetched again even when it is
        // absent.
        file("css/app.css").delete();
        file("js/app.js").delete();
        // Moving to the Schedule page first means the later check on the last loaded URL shows
        // that the refresh itself went back to index.html.
        tap(event, Jsoup.parse(file("index.html"), "UTF-8").select("a:contains(Schedule)").attr("href"));
        tap(event, "paperlessevents://refresh");
        startNext(DownloadsActivity.class);
        // The refresh ends on the same event screen instance.
        assertSame(event, runServicesUntil(EventsWebViewActivity.class));

        assertTrue(file("css/app.css").isFile());
        assertFalse(file("js/app.js").exists());
        assertEquals("file://" + app().getFilesDir().getAbsolutePath() + "/index.html",
                shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(read("index.html").contains("day two"));
    }

    @Test
    public void aRefreshFailingAfterACancelledOneShowsTheError() {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        // A newer css date gives the first refresh something to download, so its progress reaches
        // " 0%" before the cancel.
        server.setUpdatedAt("/css/app.css", NEWER);
        tap(event, "paperlessevents://refresh");
        DownloadsActivity cancelled = startNext(DownloadsActivity.class);
        waitUntil("downloads started", () -> progress(cancelled).endsWith(" 0%"));
        cancelled.findViewById(R.id.cancel_btn).performClick();
        runStartedServices();
        // Cancelling this refresh must show no error dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("offline", () -> !BaseActivity.isActiveInternetConnection());
        tap(event, "paperlessevents://refresh");
        startNext(DownloadsActivity.class);
        // Each poll runs the services started so far and handles any activity they launched, until
        // an AlertDialog appears.
        waitUntil("refresh error", () -> {
            runStartedServices();
            // a download of the cancelled refresh may still end and bring the event screen back
            if (shadowOf(app()).peekNextStartedActivity() != null) {
                startNext(EventsWebViewActivity.class);
            }
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        // The dialog shows the server error message, even though the cause was the lost
        // connection.
        assertEquals(app().getString(R.string.server_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void resetDownloadsEverythingAgain() throws Exception {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        // js gets a newer date so the sync table check below can tell the reset's rows from the
        // old ones.
        server.setUpdatedAt("/js/app.js", NEWER);
        // A file the server never served; its absence after the reset shows that the reset clears
        // local files before downloading again.
        Files.write(file("old.txt").toPath(), new byte[] {1});
        event.reset();  // what the confirmed "Reset All Files" item calls
        startNext(DownloadsActivity.class);
        runServicesUntil(EventsWebViewActivity.class);

        assertFalse(file("old.txt").exists());
        assertTrue(file("events/1/logo.png").isFile());
        // Polled because the new sync row may be written after the event screen has returned.
        waitUntil("sync table replaced", () -> NEWER.equals(synced(server.base() + "/js/app.js")));
    }

    @Test
    public void aPageDownloadLinkFetchesThatOneFile() throws Exception {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        // The Agenda link from the index page starts DownloadsActivity with download_type 5, read
        // with a default of 0 so that a missing extra fails.
        tap(event, Jsoup.parse(file("index.html"), "UTF-8").select("a:contains(Agenda)").attr("href"));
        assertEquals(5, startNext(DownloadsActivity.class).getIntent().getIntExtra("download_type", 0));
        runServicesUntil(EventsWebViewActivity.class);

        // The saved file must begin with the PDF header.
        assertTrue(read("events/1/agenda.pdf").startsWith("%PDF"));
    }

    @Test
    public void theEventScreenRefreshesInTheBackground() {
        openEvent("ana@example.org", "secret1", 0);
        server.setUpdatedAt("/css/app.css", NEWER);
        file("css/app.css").delete();
        // Five minutes of main looper time lets the event screen's background refresh fire; the
        // poll then runs the started services until css is back with the newer date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil("background refresh", () -> {
            runStartedServices();
            return file("css/app.css").isFile() && NEWER.equals(synced(server.base() + "/css/app.css"));
        });
    }

    @Test
    public void aBucketFileTheStoreLacksStillEndsTheDownload() {
        // Removes the handout from the server's file list, so its bucket fetch finds nothing.
        synchronized (server) {
            for (JsonElement f : server.data().getAsJsonArray("files")) {
                if (f.getAsJsonObject().get("path").getAsString().endsWith("/handout.txt")) {
                    server.data().getAsJsonArray("files").remove(f);
                    break;
                }
            }
        }
        DownloadsActivity downloads = tapEvent("ana@example.org", "secret1", 0);
        runServicesUntil(EventsWebViewActivity.class);

        // The download still reaches 100%, and the handout is left behind as an empty file.
        assertEquals("Downloading event files: 100%", progress(downloads));
        assertEquals(0, file("events/1/handout.txt").length());
    }

    @Test
    public void aPageCutOffInTransferFailsTheDownloadOnce() {
        // The first GET of the schedule page declares a 1000-byte body but writes far fewer bytes,
        // so the transfer ends early.
        server.routeFirst("GET", "/events/1/schedule-items/3", r -> {
            r.ex.sendResponseHeaders(200, 1000);
            r.ex.getResponseBody().write("<html><body>Sched".getBytes(StandardCharsets.UTF_8));
            return null;
        });
        DownloadsActivity downloads = tapEvent("ana@example.org", "secret1", 0);
        waitUntil("download ended", () -> {
            runStartedServices();
            return downloads.isFinishing();
        });
        // The failed download opens no activity, and another run of the services still ends on the
        // initial-download-cancelled toast.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        runStartedServices();
        assertEquals(app().getString(R.string.initial_download_cancelled_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshWithNothingToFetchReturnsToTheEvent() {
        EventsWebViewActivity event = openEvent("ana@example.org", "secret1", 0);
        synchronized (server) {
            // Removing event 1's pages and directories leaves the refresh nothing to fetch.
            for (String list : new String[] {"pages", "directories"}) {
                for (Iterator<JsonElement> i = server.data().getAsJsonArray(list).iterator(); i.hasNext(); ) {
                    if (i.next().getAsJsonObject().get("event_id").getAsInt() == 1) {
                        i.remove();
                    }
                }
            }
        }
        tap(event, "paperlessevents://refresh");
        startNext(DownloadsActivity.class);
        assertSame(event, runServicesUntil(EventsWebViewActivity.class));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is gone once the empty refresh has returned to the event.
        assertNull(shadowOf(notifications).getNotification(DownloadsActivity.NOTIFICATION_ID));
    }

    @Test
    public void aDirectoryAnsweredWithoutItsDataIsReportedAndNotSaved() {
        // The handler may run on a server thread while the poll reads the list, so a thread-safe
        // list is used.
        List<Long> asked = new CopyOnWriteArrayList<>();
        // The directory's JSON request is answered with status error and no data.
        server.routeFirst("GET", "/events/1/directories/7/json", r -> {
            asked.add(System.currentTimeMillis());
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "error");
            return answer;
        });
        tapEvent("ana@example.org", "secret1", 0);
        waitUntil("error reported", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        runServicesUntil(EventsWebViewActivity.class);
        // the background refresh asks again
        server.setUpdatedAt("/css/app.css", NEWER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil("background refresh", () -> {
            runStartedServices();
            // Waits for the second request plus more than a second after it, so that any save
            // following the answer has had time to happen before the file check.
            return NEWER.equals(synced(server.base() + "/css/app.css")) && asked.size() == 2
                    && System.currentTimeMillis() - asked.get(1) > 1000;
        });
        // No directory file is written from an error answer.
        assertFalse(file("events/1/directories/7.txt").exists());
    }
}
