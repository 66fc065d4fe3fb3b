package com.gallerex.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Jobs 13 to 19: opening an event downloads its pages and files; cancel, refresh, reset, one file, background, S3. */
public class DownloadsTest extends AppTestBase {

    private static File file(String path) {
        return new File(app().getFilesDir(), path);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    private static String synced(String url) {
        try (Cursor c = app().getContentResolver().query(PaperlessContract.SyncEntry.CONTENT_URI,
                new String[] {"updated"}, "sync_url = ?", new String[] {url}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void openingAnEventDownloadsItsPagesAndFiles() throws Exception {
        PrefUtils.storeGCMToken(app(), "fcm-1");
        DownloadsActivity downloads = tapEvent("ana@example.org", "secret1", 0);
        EventsWebViewActivity event;
        try { event = runServicesUntil(EventsWebViewActivity.class); } catch (AssertionError e) {
            System.out.println("DBG progress " + ((TextView) downloads.findViewById(R.id.download_event_progress)).getText());
            java.nio.file.Files.walk(app().getFilesDir().toPath()).forEach(x -> System.out.println("DBG " + x + " " + x.toFile().length()));
            throw e; }

        assertEquals("Downloading event files: 100%",
                ((TextView) downloads.findViewById(R.id.download_event_progress)).getText().toString());
        String local = "file://" + app().getFilesDir().getAbsolutePath();
        assertEquals(local + "/index.html", shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadedUrl());
        String index = read("index.html");
        assertTrue(index.contains("href=\"" + local + "/css/app.css\""));
        assertTrue(index.contains("href=\"" + local + "/events/1/schedule-items/3\""));
        for (String f : new String[] {"events/1/schedule-items/3.html", "events/1/directories/7.html", "js/app.js",
                "events/1/logo.png", "events/1/images/venue.png", "events/1/handout.txt"}) {
            assertTrue(f, file(f).isFile());
        }
        assertTrue(read("files_sync_log.txt").contains("\"event_attendee_data\""));
        assertEquals("2025-05-01 09:00:00", synced(server.base() + "/css/app.css"));
        assertTrue(read("events/1/directories/7.txt").contains("\"attendees\""));
        Map<String, String> device = server.devices().get(0);
        assertEquals("1001", device.get("event_attendee_id"));
        assertEquals("fcm-1", device.get("device_token"));
    }
}
