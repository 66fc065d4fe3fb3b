package com.gallerex.android.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines table and column names for the Paperless database.
 */
public class PaperlessContract {

    //  The Content Authority for our Content Provider
    public static final String CONTENT_AUTHORITY = "com.gallerex.android";

    //  Use CONTENT_AUTHORITY to create the base of all URIs which the
    //  app will use to contact the content provider.
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    //  Possible paths will be added to the base URI access path to access data under each path.
    public static final String PATH_SYNC = "sync";
    public static final String PATH_EVENTS = "events";



    /**
     * Column names for the sync table. SYNC_UPDATED_TIME maps to the column "updated".
     */
    public interface SyncColumns {
        String SYNC_ID = "sync_id";
        String SYNC_URL = "sync_url";
        String SYNC_UPDATED_TIME = "updated";
    }

    /**
     * Package-private, but its constants are reachable through the public EventsEntry.
     */
    interface EventsColumns {
        String EVENT_ID = "event_id";
        String EVENT_TITLE = "event_title";
        String EVENT_LOCATION = "event_location";
        String EVENT_START = "event_start";
        String EVENT_END = "event_end";
        String EVENT_LOGO = "event_logo";
        String EVENT_UPDATED_TIME = "updated_at";
        String EVENT_TIME_ZONE = "timezone";
        String EVENT_BACKGROUND_COLOR = "background_hex_color";
        String EVENT_AGENDA_ICON_HEX_COLOR = "agenda_icon_hex_color";
        String EVENT_AGENDA_BACKGROUND_COLOR = "agenda_background_hex_color";
        String EVENT_TEXT_COLOR = "text_color";
        String EVENT_NAV_ICON_COLOR = "nav_icon_hex_color";
        String EVENT_LOGO_IMAGE_URL = "logo_image_url";
    }

    /**
     * Used to track sync's for each type of data
     */
    public static final class SyncEntry implements SyncColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SYNC).build();
        /**
         * Resolves to "vnd.android.cursor.dir/com.gallerex.android/sync". The item type uses
         * "vnd.android.cursor.item".
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/" + CONTENT_AUTHORITY + "/" + PATH_SYNC;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/" + CONTENT_AUTHORITY + "/" + PATH_SYNC;

        public static Uri buildSyncUri(String syncId) {
            return CONTENT_URI.buildUpon().appendPath(syncId).build();
        }

        /**
         * Expects "sync/<id>" and returns segment 1. The bare CONTENT_URI has only one segment and
         * throws IndexOutOfBoundsException.
         */
        public static String getSyncId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public static final class EventsEntry implements EventsColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EVENTS).build();
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/" + CONTENT_AUTHORITY + "/" + PATH_EVENTS;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/" + CONTENT_AUTHORITY + "/" + PATH_EVENTS;

        public static Uri buildEventUri(String eventID) {
            return CONTENT_URI.buildUpon().appendPath(eventID).build();
        }

        /**
         * Same layout as getSyncId: "events/<id>" returns the id, and the bare URI throws.
         */
        public static String getEventId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

    }

}
