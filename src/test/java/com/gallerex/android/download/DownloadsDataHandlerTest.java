/*
 * Tests two static parts of DownloadsDataHandler: parsing the sync log JSON into DownloadsData
 * entries, and filesRequireDownload, which compares server dates with rows in the app's sync table
 * to choose the files to fetch. The second test registers a provider subclass that records every
 * cursor it returns, so that after the call it can check each one was closed.
 */
package com.gallerex.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.gallerex.android.api.RetroService;
import com.gallerex.android.download.model.DownloadsData;
import com.gallerex.android.download.model.FileLinks;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.provider.PaperlessProvider;
import com.gallerex.android.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The sync log's parsing rules and the rule that picks the files a refresh fetches again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsDataHandlerTest {

    /**
     * Sync log keys and sync rows use full URLs built on the app's API base.
     */
    private static final String B = RetroService.BASE_URL;
    /**
     * The date every seeded sync row carries; the server dates below are set relative to it.
     */
    private static final String SYNCED = "2025-05-01 09:00:00";

    /**
     * Lets the JSON be written with single quotes.
     */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    @Test
    public void syncLogGivesOneEntryPerDataObjectOrNoList() {
        List<DownloadsData> log = DownloadsDataHandler.parseStringToData(q("{'status':'success','data':["
                + "{'" + B + "/events/1':{'updated_at':'d1','files':[{'a.css':'d2','b.js':'d3'},{'c.png':'d4'}]}},"
                + "{'" + B + "/events/1/directories/7':{'updated_at':'d5','files':[]}}]}"));
        // One entry for each object in data; the first entry's two files objects are flattened, in
        // order, into one list of three FileLinks.
        assertEquals(2, log.size());
        assertEquals(B + "/events/1", log.get(0).getMainURL());
        assertEquals("d1", log.get(0).getUpdatedAt());
        List<String> files = new ArrayList<>();
        for (FileLinks f : log.get(0).getFilesList()) {
            files.add(f.getUrlKey() + "=" + f.getUrlDate());
        }
        assertEquals(Arrays.asList("a.css=d2", "b.js=d3", "c.png=d4"), files);
        // one data object without its date or its files spoils the whole log
        assertNull(DownloadsDataHandler.parseStringToData(q("{'status':'s','data':[{'u':{'updated_at':'d','files':[]}},{'v':{'files':[]}}]}")));
        // A data object that has a date but no files key also yields null.
        assertNull(DownloadsDataHandler.parseStringToData(q("{'status':'s','data':[{'v':{'updated_at':'d'}}]}")));
        // An empty data array gives null, not an empty result, from each of the four other
        // parsers.
        String bare = q("{'status':'success','data':[]}");
        assertNull(DownloadsDataHandler.parseStringToEventsData(bare));
        assertNull(DownloadsDataHandler.parseStringToEventAttendeeData(bare));
        assertNull(DownloadsDataHandler.parseStringToGeoNotificationData(bare));
        assertNull(DownloadsDataHandler.parseStringToNavigationData(bare));
    }

    /** The app's provider, keeping the cursors it hands out. */
    public static class KeepingProvider extends PaperlessProvider {
        /**
         * Static so the test can reach the cursors of the provider instance that Robolectric
         * creates.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Delegates to the real provider so queries behave as they do in the app; the only
            // change is that the returned cursor is recorded.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void aFileIsFetchedWithoutSyncRowAsPageOrWhenTheServerIsStrictlyNewer() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the recording provider under the app's content authority, so the handler's
        // sync-table queries go through it.
        Robolectric.setupContentProvider(KeepingProvider.class, PaperlessContract.CONTENT_AUTHORITY);
        // Sets the current event to 1, the id that appears in the URLs below.
        PrefUtils.setPrefCurrentEventId(context, "1");
        String page = B + "/events/1/schedule-items/3", css = B + "/css/app.css", js = B + "/js/app.js",
                logo = B + "/assets-private/events/1/logo.png", pdf = B + "/assets-private/events/1/agenda.pdf",
                fresh = B + "/assets-private/events/1/new.png";
        HashMap<String, String> server = new HashMap<>();
        // Each of the first five URLs gets a sync row dated SYNCED and an equal server date; fresh
        // gets no row at all.
        for (String url : new String[] {page, css, js, logo, pdf}) {
            ContentValues row = new ContentValues();
            row.put("sync_id", url);
            row.put("sync_url", url);
            row.put("updated", SYNCED);
            context.getContentResolver().insert(PaperlessContract.SyncEntry.CONTENT_URI, row);
            server.put(url, SYNCED);
        }
        // Against the row date, css becomes one second newer, logo a day older and pdf a date in
        // another format, while js stays equal.
        server.put(css, "2025-05-01 09:00:01");
        server.put(logo, "2025-04-30 09:00:00");
        server.put(pdf, "05/02/2025");
        server.put(fresh, SYNCED);
        // Expected picks, in input order: page, because it is a page URL even with an equal date;
        // css, because its server date is strictly newer; and fresh, because it has no row. js
        // (equal), logo (older) and pdf (other format) are skipped.
        assertEquals(Arrays.asList(page, css, fresh), DownloadsDataHandler.filesRequireDownload(context,
                Arrays.asList(page, css, js, logo, pdf, fresh), server));
        // each URL's cursor is closed again
        assertEquals(6, KeepingProvider.cursors.size());
        // Six URLs give six queries and so six recorded cursors, each of which must be closed.
        for (Cursor cursor : KeepingProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
