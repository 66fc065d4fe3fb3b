/*
 * Replaces the sync table's contents with the URLs and update times from downloaded data. Each
 * DownloadsData is flattened into ContentValues rows, then an AsyncQueryHandler deletes every sync
 * row in the background. Only when that delete reports back does the callback bulk-insert the new
 * rows, so the old rows are gone before the new ones arrive.
 */
package com.gallerex.android.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;

import com.gallerex.android.download.model.DownloadsData;
import com.gallerex.android.download.model.FileLinks;
import com.gallerex.android.util.Log;

import java.util.List;
import java.util.Vector;

public class SyncDataHandler {

  private static final String TAG = "SyncDataHandler";

  /**
   * Each event yields one row for its main URL plus one per file link: two events with three and
   * zero files give 1+3+1+0 = 5 rows.
   */
  public static void updateSyncLogList(final Context context, List<DownloadsData> eventsJsonModel) {
    Vector<ContentValues> cVVector = new Vector<ContentValues>(
        eventsJsonModel.size());
    for (DownloadsData event : eventsJsonModel) {
      String url = event.getMainURL();
      Log.d(TAG, "URL: " + url);
      String updateTime = event.getUpdatedAt();
      Log.d(TAG, "Time: " + updateTime);
      cVVector.add(convertSyncLogToContentValues(url, updateTime));
      for (FileLinks fileLink : event.getFilesList()) {
        cVVector.add(convertSyncLogToContentValues(
            fileLink.getUrlKey(), fileLink.getUrlDate()));
      }
    }
    
    // With an empty list nothing is deleted, so the existing sync rows stay as they were.
    if (cVVector.size() > 0) {
      final ContentValues[] cvArray = new ContentValues[cVVector.size()];
      cVVector.toArray(cvArray);
      AsyncQueryHandler handler = new AsyncQueryHandler(
          context.getContentResolver()) {
        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
          super.onDeleteComplete(token, cookie, result);
          // Only the delete started with token -1 below triggers the insert.
          if (token == -1) {
            Log.d(TAG, "Delete Rows Complete");
            // The bulk insert and notify run inside the completion callback, which
            // AsyncQueryHandler delivers on the thread that created the handler.
            int rowsInserted = context.getContentResolver().bulkInsert(
                PaperlessContract.SyncEntry.CONTENT_URI, cvArray);
            context.getContentResolver().notifyChange(PaperlessContract.SyncEntry.CONTENT_URI,
                null);
            Log.d(TAG, "Sync Log Complete. " + String.valueOf(rowsInserted)
                + " rows inserted.");
          }
        }
      };
      // A null selection reaches the provider's delete, which swaps it for "1" and clears the
      // table.
      handler.startDelete(-1, null, PaperlessContract.SyncEntry.CONTENT_URI, null, null);
    }
  }

  /**
   * The URL serves as both the row's sync_id and its sync_url.
   */
  private static ContentValues convertSyncLogToContentValues(String url,
      String updateTime) {
    ContentValues syncLogValues = new ContentValues();
    syncLogValues.put("sync_id", url);
    syncLogValues.put("sync_url", url);
    syncLogValues.put("updated", updateTime);
    return syncLogValues;
  }

}
