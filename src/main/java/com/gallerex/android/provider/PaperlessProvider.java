/*
 * Serves the "events" and "sync" SQLite tables as a content provider. Each query, insert, update
 * and delete asks the URI matcher for a code, picks the table from it, and runs the matching
 * SQLiteDatabase call on the helper's database. Event writes go through normalizeDate first, so
 * stored start and end strings pass through DateFormatUtils.formatDate. Query cursors watch the
 * requested URI, and writes notify that URI: insert does so every time, while delete and update do
 * so only when rows changed. Codes a method's switch does not handle throw
 * UnsupportedOperationException.
 */
package com.gallerex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.gallerex.android.util.DateFormatUtils;
import com.gallerex.android.util.Log;

/**
 * Paperless ContentProvider Class.
 * 
 */
public class PaperlessProvider extends ContentProvider {
  private static final String TAG = "PaperlessProvider";

  /**
   * Both fields are set in onCreate and read by every other method.
   */
  private PaperlessDatabase mOpenHelper;
  private PaperlessProviderUriMatcher mUriMatcher;

  @Override
  public boolean onCreate() {
    mOpenHelper = new PaperlessDatabase(getContext());
    mUriMatcher = new PaperlessProviderUriMatcher();
    return true;
  }

  @Override
  public String getType(Uri uri) {
    return mUriMatcher.getContentType(uri);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    SQLiteDatabase db = mOpenHelper.getReadableDatabase();
    Cursor returnCursor = null;
    // The matcher was built with NO_MATCH, so an unknown URI gives -1 and reaches the default
    // branch.
    final int match = mUriMatcher.matchUri(uri);
    switch (match) {
    case PaperlessProviderUriMatcher.EVENT: {
      returnCursor = db.query("events", projection,
          selection, selectionArgs, null, null, sortOrder);
      break;
    }
    case PaperlessProviderUriMatcher.SYNC: {
      returnCursor = db.query("sync", projection,
          selection, selectionArgs, null, null, sortOrder);
      break;
    }
    // The path segment is not applied here; the caller's selection alone filters the whole events
    // table.
    case PaperlessProviderUriMatcher.EVENT_WITH_TITLE: {
      returnCursor = db.query("events", projection,
          selection, selectionArgs, null, null, sortOrder);
      break;
    }
    // No query runs for this code, so returnCursor stays null and query returns null.
    case PaperlessProviderUriMatcher.EVENT_WITH_TITLE_AND_DATE: {
      break;
    }
    default:
      throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    // Registering the cursor lets it learn of later notifyChange calls on this URI; the null check
    // covers the case above.
    if (returnCursor != null) {
      returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
    }
    return returnCursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    Log.v(TAG, "Insert (uri = " + uri + ", values = " + values.toString() + ")");

    final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
    final int match = mUriMatcher.matchUri(uri);
    Uri returnUri = null;

    switch (match) {
    case PaperlessProviderUriMatcher.EVENT: {
      normalizeDate(values);
      // If db.insert throws, _id stays 0, and a failed insert that does not throw returns -1, so
      // either way the check below leaves returnUri null.
      long _id = 0;
      try {
        _id = db.insert("events", null, values);
      } catch (SQLException e) {
        e.printStackTrace();
      }
      if (_id > 0) {
        // The returned URI is built from the caller's event_id value, not from the row id SQLite
        // assigned.
        returnUri = PaperlessContract.EventsEntry.buildEventUri(values
            .getAsString("event_id"));
      }
      break;
    }
    case PaperlessProviderUriMatcher.SYNC: {
      long _id = 0;
      try {
        _id = db.insert("sync", null, values);
      } catch (SQLException e) {
        e.printStackTrace();
        Log.e(TAG, "Error Inserting Sync Data");
      }
      if (_id > 0) {
        // The sync URI uses sync_id, which SyncDataHandler sets to the same string as the URL.
        returnUri = PaperlessContract.SyncEntry.buildSyncUri(values
            .getAsString("sync_id"));
      }
      break;
    }
    default:
      throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
    // Runs even when the insert failed and returnUri is null.
    getContext().getContentResolver().notifyChange(uri, null);
    return returnUri;
  }

  /**
   * Rewrites the dates only when both keys are present: values holding event_start but not
   * event_end are stored unchanged.
   */
  private void normalizeDate(ContentValues values) {
    if (values.containsKey("event_start")
        && values.containsKey("event_end")) {
      values.put("event_start",
          DateFormatUtils.formatDate(values.getAsString("event_start")));
      values.put("event_end",
          DateFormatUtils.formatDate(values.getAsString("event_end")));
    }
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    Log.v(TAG, "Delete (uri = " + uri + ")");

    final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
    final int match = mUriMatcher.matchUri(uri);
    int rowsDeleted = 0;

    // A where clause of "1" matches every row, so a null selection deletes the whole table and
    // SQLite still reports how many rows went.
    if (selection == null)
      selection = "1";

    switch (match) {
    case PaperlessProviderUriMatcher.EVENT: {
      rowsDeleted = db.delete("events", selection,
          selectionArgs);
      Log.d(TAG, String.valueOf(rowsDeleted) + " rows deleted");
      break;
    }
    case PaperlessProviderUriMatcher.SYNC: {
      rowsDeleted = db.delete("sync", selection,
          selectionArgs);
      Log.d(TAG, String.valueOf(rowsDeleted) + " rows deleted");
      break;
    }
    default:
      throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    if (rowsDeleted != 0) {
      getContext().getContentResolver().notifyChange(uri, null);
    }

    return rowsDeleted;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    SQLiteDatabase db = mOpenHelper.getWritableDatabase();
    int rowsUpdated = 0;
    final int match = mUriMatcher.matchUri(uri);
    switch (match) {
    case PaperlessProviderUriMatcher.EVENT: {
      // Same date rewrite as insert, so updated rows keep the stored format.
      normalizeDate(values);
      rowsUpdated = db.update("events", values,
          selection, selectionArgs);
      break;
    }
    case PaperlessProviderUriMatcher.SYNC: {
      rowsUpdated = db.update("sync", values, selection,
          selectionArgs);
      break;
    }
    default:
      throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    // Observers are not woken when the selection matched no rows.
    if (rowsUpdated != 0) {
      getContext().getContentResolver().notifyChange(uri, null);
    }
    return rowsUpdated;
  }

}
