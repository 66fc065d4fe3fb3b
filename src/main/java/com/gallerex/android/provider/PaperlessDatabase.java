/*
 * Creates and versions the local SQLite database that holds the events and sync tables. Raising
 * the version makes onUpgrade drop both tables and rebuild them, so all cached rows are lost. Each
 * table's unique key replaces the existing row on conflict, so writing an event or sync id that is
 * already present overwrites it instead of failing.
 */
package com.gallerex.android.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallerex.android.provider.PaperlessContract.EventsEntry;
import com.gallerex.android.provider.PaperlessContract.SyncEntry;
import com.gallerex.android.util.Log;

public class PaperlessDatabase extends SQLiteOpenHelper {

    private static final String TAG = "PaperlessDatabase";

    private static final String DATABASE_NAME = "paperless.db";

    // must be incremented when the database schema is changed.
    private static final int DATABASE_VERSION = 3;

    private final Context mContext;

    /**
     * These names equal the contract's path segments "events" and "sync".
     */
    interface Tables {
        String EVENTS = "events";

        String SYNC = "sync";
    }

    public PaperlessDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            // Title, location, start and end are NOT NULL, so an insert with a null value for any
            // of these fails its constraint. The unique event_id with REPLACE makes a re-sent
            // event overwrite its old row.
            db.execSQL("CREATE TABLE " + Tables.EVENTS + " ("
                    + EventsEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + EventsEntry.EVENT_ID + " TEXT NOT NULL,"
                    + EventsEntry.EVENT_TITLE + " TEXT NOT NULL,"
                    + EventsEntry.EVENT_LOCATION + " TEXT NOT NULL,"
                    + EventsEntry.EVENT_START + " TEXT NOT NULL,"
                    + EventsEntry.EVENT_END + " TEXT NOT NULL,"
                    + EventsEntry.EVENT_LOGO + " TEXT,"
                    + EventsEntry.EVENT_UPDATED_TIME + " TEXT,"
                    + EventsEntry.EVENT_TIME_ZONE + " TEXT,"
                    + EventsEntry.EVENT_BACKGROUND_COLOR + " TEXT,"
                    + EventsEntry.EVENT_AGENDA_ICON_HEX_COLOR + " TEXT,"
                    + EventsEntry.EVENT_TEXT_COLOR + " TEXT,"
                    + EventsEntry.EVENT_NAV_ICON_COLOR + " TEXT,"
                    + EventsEntry.EVENT_LOGO_IMAGE_URL + " TEXT,"

                    + "UNIQUE (" + EventsEntry.EVENT_ID + ") ON CONFLICT REPLACE)");

            // One row per sync_id. A newer record for the same id replaces the old one.
            db.execSQL("CREATE TABLE " + Tables.SYNC + " ("
                    + SyncEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SyncEntry.SYNC_ID + " TEXT NOT NULL,"
                    + SyncEntry.SYNC_URL + " TEXT NOT NULL,"
                    + SyncEntry.SYNC_UPDATED_TIME + " TEXT NOT NULL,"
                    + "UNIQUE (" + SyncEntry.SYNC_ID + ") ON CONFLICT REPLACE)");
        } catch (SQLException e) {
            // The error is logged and not rethrown, so the helper still treats the database as
            // created at this version.
            e.printStackTrace();
            Log.e(TAG, "Error on creating database");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            // oldVersion is not consulted: any upgrade, such as 2 to 3, drops both tables and
            // recreates them empty.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.EVENTS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.SYNC);
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error on deleting database");
        }
    }

}
