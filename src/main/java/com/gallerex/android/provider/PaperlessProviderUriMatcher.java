/*
 * Maps content URIs under one authority to integer codes for the provider's switches, and to MIME
 * types for getType. Event codes sit in the 100s and sync codes in the 200s.
 */
package com.gallerex.android.provider;

import android.content.UriMatcher;
import android.net.Uri;

public class PaperlessProviderUriMatcher {
  private UriMatcher mUriMatcher;

  static final int EVENT = 100;
  static final int SYNC = 200;

  static final int SYNC_WITH_URL = 201;

  static final int EVENT_WITH_TITLE = 101;
  static final int EVENT_WITH_TITLE_AND_DATE = 102;

  public PaperlessProviderUriMatcher() {
    // Unmatched URIs give NO_MATCH (-1), which no switch case handles, so callers reach their
    // default branch and throw.
    mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    buildUriMatcher();
  }

  private void buildUriMatcher() {
    final String authority = "com.gallerex.android";
    mUriMatcher.addURI(authority, "events", EVENT);
    // "*" matches any one segment and "#" only digits, so events/party gives EVENT_WITH_TITLE,
    // while events/party/42 gives EVENT_WITH_TITLE_AND_DATE.
    mUriMatcher.addURI(authority, "events" + "/*",
        EVENT_WITH_TITLE);
    mUriMatcher.addURI(authority, "events" + "/*/#",
        EVENT_WITH_TITLE_AND_DATE);

    mUriMatcher.addURI(authority, "sync", SYNC);
    mUriMatcher.addURI(authority, "sync" + "/*",
        SYNC_WITH_URL);

  }

  public int matchUri(Uri uri) {
    return mUriMatcher.match(uri);
  }

  /**
   * Whole-table codes return a cursor.dir type and single-item codes a cursor.item type; an
   * unknown URI throws rather than returning null.
   */
  public String getContentType(Uri uri) {
    final int match = mUriMatcher.match(uri);
    switch (match) {
    case PaperlessProviderUriMatcher.EVENT:
      return "vnd.android.cursor.dir/com.gallerex.android/events";
    case PaperlessProviderUriMatcher.EVENT_WITH_TITLE:
    case PaperlessProviderUriMatcher.EVENT_WITH_TITLE_AND_DATE:
      return "vnd.android.cursor.item/com.gallerex.android/events";
    case PaperlessProviderUriMatcher.SYNC:
      return "vnd.android.cursor.dir/com.gallerex.android/sync";
    case PaperlessProviderUriMatcher.SYNC_WITH_URL:
      return "vnd.android.cursor.item/com.gallerex.android/sync";
    default:
      throw new UnsupportedOperationException("Unknown Uri: " + uri);
    }
  }
}
