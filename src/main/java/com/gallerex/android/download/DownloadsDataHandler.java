package com.gallerex.android.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.gallerex.android.api.model.GeoNotificationResponse;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.download.model.DownloadsData;
import com.gallerex.android.download.model.FileLinks;
import com.gallerex.android.download.model.NavigationData;
import com.gallerex.android.download.model.eventattendee.EventAttendeeData;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.util.DateFormatUtils;
import com.gallerex.android.util.FileUtils;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers for the download API responses, plus the check of which files still need fetching
 * against the local sync table. Every parser returns null for a null or empty response.
 */
public class DownloadsDataHandler {
    private static final String TAG = "DownloadsDataHandler";

    /**
     * JSON Parse the response and return a List<DownloadsData>
     *
     * @param response JSON response
     * @return List of DownloadsData, or null if the response is empty or invalid
     */
    public static List<DownloadsData> parseStringToData(String response) {

        if (response == null || TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject mainJSON = new JSONObject(response);
            // "status" is required even though it is only logged; a response without it throws,
            // and null is returned.
            String status = mainJSON.getString("status");
            Log.d(TAG, "Response Status: " + status);
            JSONArray mData = mainJSON.getJSONArray("data");

            List<DownloadsData> downloadsDataList = new ArrayList<>();
            for (int i = 0; i < mData.length(); i++) {
                JSONObject currentDataJSON = mData.getJSONObject(i);
                // Each key of a data entry is taken as a main URL whose value must be an object
                // with "updated_at" and "files". If an entry has several keys, each pass
                // overwrites this same object, so the last key iterated is kept.
                DownloadsData currentDownloadData = new DownloadsData();

                //Iterate through mData Array to get mainURL keys
                Iterator<String> mainIterator = currentDataJSON.keys();
                //Iterate through main url key
                while (mainIterator.hasNext()) {
                    String mainUrlKey = mainIterator.next();
                    Log.d(TAG, "Main Key URL: " + mainUrlKey);
                    currentDownloadData.setMainURL(mainUrlKey);

                    //Save update value
                    JSONObject currentDataObject = currentDataJSON.getJSONObject(mainUrlKey);
                    String updatedDate = currentDataObject.getString("updated_at");
                    Log.d(TAG, "Updated date: " + updatedDate);
                    currentDownloadData.setUpdatedAt(updatedDate);

                    //Get files array for current key, JSON Object
                    JSONArray mUrlFiles = currentDataObject.getJSONArray("files");
                    List<FileLinks> fileLinksList = new ArrayList<>();
                    for (int j = 0; j < mUrlFiles.length(); j++) {
                        JSONObject currentFiles = mUrlFiles.getJSONObject(j);
                        // Every key of a file object becomes its own FileLinks, with the key as
                        // URL and its string value as date. For example,
                        // {"a.pdf":"d1","b.jpg":"d2"} yields two entries.
                        Iterator<String> filesIterator = currentFiles.keys();
                        while (filesIterator.hasNext()) {
                            String urlFileKey = filesIterator.next();
                            Log.d(TAG, "Files Key: " + urlFileKey);
                            String filesUpdated = currentFiles.getString(urlFileKey);
                            Log.d(TAG, "Files updated: " + filesUpdated);
                            FileLinks currentFile = new FileLinks();
                            currentFile.setUrlKey(urlFileKey);
                            currentFile.setUrlDate(filesUpdated);
                            fileLinksList.add(currentFile);
                        }
                    }
                    currentDownloadData.setFilesList(fileLinksList);
                }
                downloadsDataList.add(currentDownloadData);
            }
            return downloadsDataList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSON Parse the response and return an EventData Response Object containing the event information
     *
     * @param response JSON response
     * @return EventData object
     */
    public static EventData parseStringToEventsData(String response) {
        if (response == null || TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject mainJSON = new JSONObject(response);
            String eventsDataString = mainJSON.getString("event_data");
            Gson gson = new Gson();
            // The text under "event_data" is mapped onto EventData by Gson.
            return gson.fromJson(eventsDataString, EventData.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as the event parser, reading "event_attendee_data"; null on empty input or any
     * failure.
     */
    public static EventAttendeeData parseStringToEventAttendeeData(String response){
        if (response == null || TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject mainJSON = new JSONObject(response);
            String eventAttendeeData = mainJSON.getString("event_attendee_data");
            Gson gson = new Gson();
            return gson.fromJson(eventAttendeeData, EventAttendeeData.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSON Parse the response and return a List of GeoNotificationResponse objects
     *
     * @param response JSON response
     * @return List of GeoNotificationResponse
     */
    public static List<GeoNotificationResponse> parseStringToGeoNotificationData(String response) {
        if (response == null || TextUtils.isEmpty(response)) {
            return null;
        }

        List<GeoNotificationResponse> geoNotificationsList = null;
        try {
            JSONObject mainJSON = new JSONObject(response);
            String notificationsString = mainJSON.getString("notification_data");
            Gson gson = new Gson();
            // TypeToken keeps the List element type, which a plain class literal would lose to
            // erasure.
            Type type = new TypeToken<List<GeoNotificationResponse>>(){}.getType();
            geoNotificationsList = gson.fromJson(notificationsString, type);
            return geoNotificationsList;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, while the list is still null.
        return geoNotificationsList;
    }

    /**
     * JSON Parse the response and return a List of NavigationData objects containing the navigation items information
     *
     * @param response JSON response
     * @return List of NavigationData
     */
    public static List<NavigationData> parseStringToNavigationData(String response) {
        if (response == null || TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONObject mainJSON = new JSONObject(response);
            String navigationItemsString = mainJSON.getString("navigation_data");
            Gson gson = new Gson();

            Type type = new TypeToken<List<NavigationData>>() {}.getType();
            return gson.fromJson(navigationItemsString, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Check the file list from response data and compare with available data on the device
     * Looks at Sync Table in Paperless Contract
     *
     * @param context        Context
     * @param fileUrls       From Download response data
     * @param hashMapKeyDate Server update date per file URL
     * @return List of remaining files that require a download
     */
    public static List<String> filesRequireDownload(Context context, List<String> fileUrls, HashMap<String, String> hashMapKeyDate) {
        // Never returns null; a null or empty URL list gives an empty result.
        List<String> filesToDownload = new ArrayList<>();
        if (fileUrls == null || fileUrls.isEmpty()) {
            return filesToDownload;
        }

        //Check fileLinks SyncEntry table via content resolver
        for (String url : fileUrls) {
            if (url != null && !TextUtils.isEmpty(url)) {
                // hashMapKeyDate must not be null; a URL missing from it passes a null server date
                // to the comparison.
                String serverDate = hashMapKeyDate.get(url);
                Log.d(TAG, "URL: " + url + " Date: " + serverDate);

                String fileName = FileUtils.getFileNameFromPath(url, PrefUtils.getPrefCurrentEventId(context));
                Cursor cursor = getFilesDetails(context, url);
                // A null cursor skips the URL entirely, while a URL with no sync row counts as
                // never downloaded and is queued.
                if (cursor == null) {
                    Log.d(TAG, "Cursor null");
                    continue;
                } else if (cursor.getCount() < 1) {
                    Log.d(TAG, "Cursor count < 1");
                    cursor.close();
                    filesToDownload.add(url);
                    continue;
                }

                Log.d(TAG, "Cursor has items");
                //Check cursor ability to move to first
                if (cursor.moveToFirst()) {
                    //Check for html file
                    if (fileName.contains(".html")) {
                        //HTML files are always downloaded again
                        filesToDownload.add(url);
                    } else {
                        String localDate = cursor.getString(cursor.getColumnIndex("updated"));
                        Log.d(TAG, "URL: " + url + " Local Date: " + localDate);
                        //Compare dates, check if server file is newer
                        if (DateFormatUtils.serverDateNewer(serverDate, localDate)) {
                            //Server date is newer
                            Log.d(TAG, "Server date for file is newer");
                            filesToDownload.add(url);
                        } else {
                            //Equal or Local date is newer
                            Log.d(TAG, "Local Date for file is equal or newer");
                            cursor.close();
                            continue;
                        }
                    }
                }
                cursor.close();
            }
        }
        return filesToDownload;
    }

    /**
     * Returns cursor from Sync table for the given url; if url is empty, no selection is applied
     *
     * @param context Context
     * @param url     File URL to look up
     */
    private static Cursor getFilesDetails(Context context, String url) {
        // Callers here pass only non-empty URLs, so the lookup is always an exact match on
        // sync_url. The null-selection branch would return every sync row.
        String[] projection = {
                "sync_id",
                "sync_url",
                "updated"
        };
        String selection;
        String[] selectionArgs = {""};
        if (TextUtils.isEmpty(url)) {
            selection = null;
            selectionArgs[0] = "";
        } else {
            selection = "sync_url = ?";
            selectionArgs[0] = url;
        }
        // The caller owns the returned cursor, which may be null if the provider query fails.
        return context.getContentResolver().query(PaperlessContract.SyncEntry.CONTENT_URI, projection, selection, selectionArgs, null);
    }
}
