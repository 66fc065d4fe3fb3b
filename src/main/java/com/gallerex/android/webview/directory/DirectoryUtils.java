package com.gallerex.android.webview.directory;

import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.util.Log;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the directory file a download saved and turns its attendees into models. Attendee fields
 * are flattened with org.json, so numbers keep their text ("120", not "120.0").
 */
public class DirectoryUtils {
    private static final String TAG = "DirectoryUtils";

    /**
     * The directory's local link ("file://<filesDir>/events/1/directories/7", or the same path
     * without "file://") names the saved file "<filesDir>/events/1/directories/7.txt": the query
     * and any extension of the last segment are dropped, as the download dropped them.
     * Returns null when the file cannot be read.
     */
    public static String getDirectoryJSONFromFile(String directoryUrl) {
        String path = directoryUrl.replace("file://", "").split("[?#]")[0];
        int lastSegment = path.lastIndexOf(File.separator) + 1;
        int dot = path.indexOf('.', lastSegment);
        File file = new File((dot < 0 ? path : path.substring(0, dot)) + ".txt");
        try {
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "No directory file: " + file);
            return null;
        }
    }

    public static Directory getDirectoryFromJSON(String json) {
        Directory directory = new Gson().fromJson(json, Directory.class);
        directory.getData().setAttendees(createAttendeesListWithAllFieldsMap(json));
        return directory;
    }

    /**
     * The attendees of "data.attendees" in their order, each with every one of its fields as text.
     */
    public static List<Attendee> createAttendeesListWithAllFieldsMap(String directoryJson) {
        List<Attendee> attendees = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray array = new JSONObject(directoryJson).getJSONObject("data").getJSONArray("attendees");
            for (int i = 0; i < array.length(); i++) {
                String attendeeJson = array.getJSONObject(i).toString();
                Attendee attendee = gson.fromJson(attendeeJson, Attendee.class);
                attendee.setAllFieldsMap(addAllFieldsMapForAttendee(attendeeJson));
                attendees.add(attendee);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attendees;
    }

    /**
     * Every top-level key of the attendee with its value as text; a null value becomes "null".
     */
    public static Map<String, String> addAllFieldsMapForAttendee(String attendeeJson) {
        Map<String, String> fields = new HashMap<>();
        try {
            JSONObject attendee = new JSONObject(attendeeJson);
            Iterator<String> keys = attendee.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fields.put(key, attendee.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fields;
    }

    /**
     * The attendee's tags are those of allTags whose field is "yes" (any case).
     */
    public static void createAttendeeTags(Attendee attendee, List<Tag> allTags) {
        List<Tag> tags = new ArrayList<>();
        if (allTags != null) {
            for (Tag tag : allTags) {
                if ("yes".equalsIgnoreCase(attendee.getAllFieldsMap().get(tag.getKey()))) {
                    tags.add(tag);
                }
            }
        }
        attendee.setAttendeeTagsList(tags);
    }
}
