/*
 * Converts event models into rows for the events content URI and writes them off the calling
 * thread with AsyncQueryHandler. A single event is inserted directly. A list replaces the table:
 * all event rows are deleted and, once the delete completes, the new rows are bulk inserted. Both
 * paths notify observers of the events URI after writing. Color fields are given a leading "#"
 * when it is absent.
 */
package com.gallerex.android.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.util.Log;

import java.util.List;
import java.util.Vector;

public class EventsDataHandler {
    private static final String TAG = "EventsDataHandler";

    public static void insertEventFromCode(final Context context, EventData event) {
        Log.d(TAG, "inserting Event from Code");
        ContentValues eventValues = convertEventToContentValues(event);

        // AsyncQueryHandler delivers its callbacks on the thread that created it, which needs a
        // Looper, such as the main thread.
        AsyncQueryHandler contentQueryHandler = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onInsertComplete(int token, Object cookie, Uri uri) {

                super.onInsertComplete(token, cookie, uri);
                // -1 is the token passed to startInsert below, so it marks completion of this
                // insert.
                if (token == -1) {
                    Log.d(TAG, "Insert Event code complete");
                    // Notifying the events URI lets cursors and loaders watching it reload.
                    context.getContentResolver().notifyChange(PaperlessContract.EventsEntry.CONTENT_URI, null);
                }
            }
        };

        contentQueryHandler.startInsert(-1, null, PaperlessContract.EventsEntry.CONTENT_URI, eventValues);

    }

    public static void updateEventsList(final Context context, List<EventData> events) {

        Vector<ContentValues> cVVector = new Vector<>(events.size());
        for (EventData event : events) {
            ContentValues eventsValues = convertEventToContentValues(event);
            cVVector.add(eventsValues);
        }
        // An empty list starts no delete, so the existing rows stay as they are.
        if (cVVector.size() > 0) {
            final ContentValues[] cvArray = new ContentValues[cVVector.size()];
            cVVector.toArray(cvArray);

            // The insert is chained in the delete callback so the new rows cannot be removed by
            // the delete.
            AsyncQueryHandler deleteQueryHandler = new AsyncQueryHandler(context.getContentResolver()) {
                @Override
                protected void onDeleteComplete(int token, Object cookie, int result) {
                    super.onDeleteComplete(token, cookie, result);
                    if (token == -1) {
                        Log.d(TAG, "Delete Rows Complete");
                        // bulkInsert is called directly in the callback, so it runs on the
                        // handler's callback thread, not the background worker.
                        int rowsUpdated = context.getContentResolver().bulkInsert(PaperlessContract.EventsEntry.CONTENT_URI, cvArray);
                        context.getContentResolver().notifyChange(PaperlessContract.EventsEntry.CONTENT_URI, null);
                        Log.d(TAG, "Events Sync Complete. " + String.valueOf(rowsUpdated) + " rows inserted.");
                    }
                }
            };

            // A null selection and null arguments delete every row under the events URI.
            deleteQueryHandler.startDelete(-1, null, PaperlessContract.EventsEntry.CONTENT_URI, null, null);

        }
    }

    /**
     * Copies each event field into its contract column. Color strings are given a leading "#" when
     * missing.
     */
    private static ContentValues convertEventToContentValues(EventData event) {
        ContentValues eventsValues = new ContentValues();
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_ID, String.valueOf(event.getId()));
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_TITLE, event.getName());
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_START, event.getStartDate());
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_END, event.getEndDate());
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_LOCATION, event.getLocation());
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_LOGO, event.getIconImageUrl());
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_UPDATED_TIME, event.getUpdatedAt());
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_TIME_ZONE, event.getTimezone());
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_LOGO_IMAGE_URL, event.getLogoImageUrl());

        //background hex Color
        String currentBackgroundHexColor = event.getBackgroundHexColor();
        // A non-empty color without "#" is prefixed: "1A2B3C" becomes "#1A2B3C". Null or empty
        // values are stored unchanged.
        if(currentBackgroundHexColor != null && !TextUtils.isEmpty(currentBackgroundHexColor)
                && !currentBackgroundHexColor.startsWith("#")){
            Log.d(TAG,"Background icon hex color missing #");
            currentBackgroundHexColor = "#" + currentBackgroundHexColor;
        }

        Log.d(TAG, "Background hex color: " + currentBackgroundHexColor);
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_BACKGROUND_COLOR, currentBackgroundHexColor);

        //agenda icon Hex Color
        String agendaIconHexColor = event.getAgendaIconHexColor();
        if(agendaIconHexColor != null && !TextUtils.isEmpty(agendaIconHexColor)
                && !agendaIconHexColor.startsWith("#")){
            Log.d(TAG,"Agenda icon hex color missing #");
            agendaIconHexColor = "#" + agendaIconHexColor;
        }

        Log.d(TAG, "Agenda hex color: " + agendaIconHexColor);
        eventsValues.put(PaperlessContract.EventsEntry.EVENT_AGENDA_ICON_HEX_COLOR, agendaIconHexColor);

        //text Hex Color
        if(event.getAdminBuilderCss() != null) {
            String textHexColor = event.getAdminBuilderCss().getTextColor();
            if (textHexColor != null) {
                if ( !TextUtils.isEmpty(textHexColor) && !textHexColor.startsWith("#")) {
                    Log.d(TAG, "Text color hex missing #");
                    textHexColor = "#" + textHexColor;
                }
                eventsValues.put(PaperlessContract.EventsEntry.EVENT_TEXT_COLOR, textHexColor);
            }
        }

        //nav icon Hex Color
        if(event.getNavigationIconHexColor() != null) {
            String navIconHexColor = event.getNavigationIconHexColor();
            if (!TextUtils.isEmpty(navIconHexColor) && !navIconHexColor.startsWith("#")) {
                Log.d(TAG, "Nav icon color hex missing #");
                navIconHexColor = "#" + navIconHexColor;
            }
            eventsValues.put(PaperlessContract.EventsEntry.EVENT_NAV_ICON_COLOR, navIconHexColor);
        }

        return eventsValues;
    }
}
