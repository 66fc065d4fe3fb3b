/*
 * Loads the events list from a content provider for the events screen: createCursorLoader builds a
 * CursorLoader for the EVENTS query, and readDataFromCursor turns each returned row into an
 * immutable Event kept in mEvents, which the view reads through getmEvents. The nested enums
 * describe query ids, projections and user actions, and the EVENTS projection lists the same
 * eleven columns that readDataFromCursor reads by name. requestModelUpdate only logs and returns
 * true for every action.
 */
package com.gallerex.android.events;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.gallerex.android.framework.Model;
import com.gallerex.android.framework.QueryEnum;
import com.gallerex.android.framework.UserActionEnum;
import com.gallerex.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventsListModel implements Model {
    private static final String TAG = "EventsListModel";

    private final Context mContext;
    private Activity mActivity;
    /**
     * Null until the first EVENTS cursor is read; each read replaces it with a new list, which is
     * empty if the cursor is null or has no rows.
     */
    private List<Event> mEvents;


    public EventsListModel(Context mContext, Activity activity) {
        this.mContext = mContext;
        this.mActivity = activity;
    }

    public List<Event> getmEvents() {
        return mEvents;
    }


    @Override
    public QueryEnum[] getQueries() {
        // Returns every query of the events list; there is one, EVENTS.
        return EventsListQueryEnum.values();
    }

    @Override
    public boolean readDataFromCursor(Cursor cursor, QueryEnum queryEnum) {
        Log.d(TAG, "readDataFromCursor");
        if (queryEnum == EventsListQueryEnum.EVENTS) {
            Log.d(TAG, "Reading list of events from the cursor");
            Event event;
            // The list is rebuilt rather than appended to, so rows gone from the table disappear
            // on the next load.
            mEvents = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns are found by name in each row, so their order in the projection does
                    // not matter; a name the cursor lacks gives index -1, and getString then
                    // fails. Arguments are positional: event_logo fills mImageUrl, which the
                    // adapter shows, and agenda_icon_hex_color fills mIconColor.
                    event = new Event(
                            cursor.getString(cursor.getColumnIndex("event_id")),
                            cursor.getString(cursor.getColumnIndex("event_title")),
                            cursor.getString(cursor.getColumnIndex("event_start")),
                            cursor.getString(cursor.getColumnIndex("event_end")),
                            cursor.getString(cursor.getColumnIndex("event_location")),
                            cursor.getString(cursor.getColumnIndex("event_logo")),
                            cursor.getString(cursor.getColumnIndex("background_hex_color")),
                            cursor.getString(cursor.getColumnIndex("agenda_icon_hex_color")),
                            cursor.getString(cursor.getColumnIndex("text_color")),
                            cursor.getString(cursor.getColumnIndex("nav_icon_hex_color")),
                            cursor.getString(cursor.getColumnIndex("logo_image_url"))

                    );
                    mEvents.add(event);
                } while (cursor.moveToNext());
            }
            // true means the EVENTS query was handled, even with no rows; false is returned for
            // any other query.
            return true;
        }
        return false;
    }

    @Override
    public Loader<Cursor> createCursorLoader(int id, Uri uri, Bundle args) {
        CursorLoader cursorLoader = null;

        // For any id other than EVENTS' id (1), an error is logged and null is returned.
        if (id == EventsListQueryEnum.EVENTS.getId()) {
            Log.d(TAG, "Create cursor loader");
            // No selection, arguments or sort order, so every row comes back in the provider's
            // default order.
            cursorLoader = getCursorLoaderInstance(mContext, uri, EventsListQueryEnum.EVENTS.getProjection(),
                    null, null, null);
        } else {
            Log.e(TAG, "Invalid Query loaderId " + id);
        }
        return cursorLoader;
    }

    /**
     * Wraps the CursorLoader constructor; createCursorLoader builds its loader through it.
     */
    public CursorLoader getCursorLoaderInstance(final Context context, final Uri uri, final String[] projection,
                                                final String selection, final String[] selectionArgs, final String sortOrder) {
        return new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public boolean requestModelUpdate(UserActionEnum userAction, Bundle args) {
        Log.d(TAG, "requestModelUpdate");
        return true;
    }

    public enum EventsListQueryEnum implements QueryEnum {
        /**
         * Id 1 is the loader id compared in createCursorLoader and sent as RUN_QUERY_ID by
         * EventsFragment; the column names must match the names readDataFromCursor reads.
         */
        EVENTS(1, new String[]{
                "event_id",
                "event_title",
                "event_start",
                "event_end",
                "event_location",
                "event_logo",
                "background_hex_color",
                "agenda_icon_hex_color",
                "text_color",
                "nav_icon_hex_color",
                "logo_image_url"
        });

        private int id;
        private String[] projection;

        EventsListQueryEnum(int idnum, String[] projectionString) {
            id = idnum;
            projection = projectionString;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String[] getProjection() {
            return projection;
        }
    }

    public enum EventsListUserActionEnum implements UserActionEnum {
        /**
         * EVENTS_SYNC is the action EventsFragment sends to its listeners; ids 1 and 2 identify
         * the two actions.
         */
        EVENTS_SYNC(1),
        EVENTS_CODE(2);

        private int id;

        EventsListUserActionEnum(int idValue) {
            id = idValue;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Immutable value for one event row; any field may be null, since each comes from a cursor
     * string. EventsFragment serializes it with Gson for DownloadsActivity, so the field names
     * become the JSON keys.
     */
    public static class Event  {
        private final String mId;
        private final String mTitle;

        private final String mStartDate;
        private final String mEndDate;
        private final String mLocation;
        private final String mImageUrl;
        private final String mBackgroundColor;
        private final String mIconColor;
        private final String mTextColor;
        private final String mNavIconColor;
        private final String mLogoImageUrl;

        public Event(String mId, String mTitle, String mStartDate, String mEndDate, String mLocation
                , String mImageUrl, String mBackgroundColor, String mIconColor, String mTextColor,
                     String mNavIconColor, String mLogoImageUrl) {
            this.mId = mId;
            this.mTitle = mTitle;
            this.mStartDate = mStartDate;
            this.mEndDate = mEndDate;
            this.mLocation = mLocation;
            this.mImageUrl = mImageUrl;
            this.mBackgroundColor = mBackgroundColor;
            this.mIconColor = mIconColor;
            this.mTextColor = mTextColor;
            this.mNavIconColor = mNavIconColor;
            this.mLogoImageUrl = mLogoImageUrl;
        }

        public String getmId() {
            return mId;
        }

        public String getmTitle() {
            return mTitle;
        }

        public String getmStartDate() {
            return mStartDate;
        }

        public String getmEndDate() {
            return mEndDate;
        }

        public String getmLocation() {
            return mLocation;
        }

        public String getmImageUrl() {
            return mImageUrl;
        }

        public String getmIconColor() {
            return mIconColor;
        }

        public String getmBackgroundColor() { return mBackgroundColor; }

        public String getmTextColor() { return mTextColor; }

        public String getmNavIconColor() { return mNavIconColor; }

        public String getmLogoImageUrl() { return mLogoImageUrl; }

    }
}
