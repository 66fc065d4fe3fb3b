/*
 * Persists the app's session, user, event, navigation and notification values as separate keys in
 * the application's default SharedPreferences, so any code given a Context reads back what any
 * other code stored. Each setter opens an editor, writes one key and calls commit(), which writes
 * synchronously on the calling thread. Each getter reads one key and supplies a fixed fallback
 * when the key is absent. Nothing here ties one key to another, so changing the user or the event
 * means calling each relevant setter.
 */
package com.gallerex.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Holds only static methods and key constants and keeps no state of its own; every call goes back
 * to the preferences file, so a value written by one call is visible to the next getter.
 */
public class PrefUtils {
    private static final String TAG = "PrefUtils";
    /**
     * These strings are the stored key names: renaming one makes values saved under the old name
     * unreachable, and its getter then returns its fallback.
     */
    private static final String PREF_TOKEN = "pref_token";
    private static final String PREF_LOGGED_IN = "pref_logged_in";
    private static final String PREF_USER_ID = "pref_user_id";
    private static final String PREF_USER_NAME = "pref_user_name";
    private static final String PREF_USER_EMAIL = "pref_user_email";
    private static final String PREF_USER_PASSWORD = "pref_user_password";
    /**
     * Public, unlike most keys, so code outside this class can refer to the same entry by name.
     */
    public static final String GCM_REGISTRATION_TOKEN = "gcm_registration_token";
    public static final String PREF_END_POINT_ARN = "pref_end_point_arn";
    private static final String PREF_CURRENT_EVENT_ID = "pref_current_event_id";
    private static final String PREF_SESSION_ACTIVE = "pref_session_active";
    private static final String PREF_CURRENT_EVENT_JSON = "pref_current_event_json";
    private static final String PREF_ADMIN_BUILDER_CSS = "pref_admin_builder_css";
    private static final String PREF_CURRENT_EVENT_ATTENDEE = "pref_current_event_attendee";
    private static final String PREF_CURRENT_NAVIGATION_JSON = "pref_current_navigation_json";
    private static final String PREF_NAVIGATION_ACTIVE = "pref_navigation_active";
    private static final String PREF_NAVIGATION_FIRST_TIME = "pref_navigation_first_time";
    private static final String PREF_NOTIFICATION_BADGE = "pref_notification_badge";
    private static final String PREF_LAST_DOWNLOAD = "pref_last_download";
    private static final String PREF_FILTER_TAGS = "pref_filter_tags";
    private static final String PREF_CURRENT_GEOLOCATION_JSON = "pref_current_geolocation_json";
    private static final String PREF_GEOLOCATION_NOTIFICATION_DISPLAYED = "pref_geolocation_notification_displayed";

    public static String getGCMToken(final Context context) {
        // Returns null until storeGCMToken has saved a value; storing null through putString
        // removes the key, which also yields null here.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(GCM_REGISTRATION_TOKEN,null);
    }

    public static void storeGCMToken(final Context context,String token) {
        // commit() blocks until the write finishes, and its boolean result is not passed back to
        // callers; every setter below follows the same pattern.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(GCM_REGISTRATION_TOKEN, token).commit();
    }
    public static String getPrefEndPointArn(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_END_POINT_ARN, null);
    }

    public static void setPrefEndPointArn(final Context context,String endPointArn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_END_POINT_ARN, endPointArn).commit();
    }

    public static void markLoggedIn(Context context, boolean isLoggedIn) {
        // Records only the flag and leaves the user id, token and other user keys unchanged; those
        // have their own setters.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGGED_IN, isLoggedIn).commit();
    }

    public static boolean isLoggedIn(Context context) {
        // Defaults to false, so a fresh install or cleared app data reads as logged out.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LOGGED_IN, false);
    }

    public static void setPrefUserId(Context context, String id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_ID, id).commit();
    }

    public static String getPrefUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_ID, null);
    }

    public static void setPrefUserName(Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_NAME, name).commit();
    }

    public static String getPrefUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_NAME, null);
    }

    public static void setPrefUserEmail(Context context, String email) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_EMAIL, email).commit();
    }

    public static String getPrefUserEmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_EMAIL, null);
    }

    public static void setPrefUserPassword(Context context, String password) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_USER_PASSWORD, password).commit();
    }

    public static String getPrefUserPassword(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_PASSWORD, null);
    }

    public static void setPrefUserToken(Context context, String token) {
        // Stored under PREF_TOKEN. AttendeeSearchActivity passes the getter's value to
        // RetroService.createRetrofitService for each search it runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_TOKEN, token).commit();
    }

    public static String getPrefUserToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_TOKEN, null);
    }

    public static void setPrefCurrentEventId(Context context, String eventId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CURRENT_EVENT_ID, eventId).commit();
    }

    public static String getPrefCurrentEventId(Context context) {
        // Returns null when no event has been stored; AttendeeSearchActivity checks for that and
        // skips its search.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CURRENT_EVENT_ID, null);
    }

    public static boolean isSessionActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SESSION_ACTIVE, false);
    }

    public static void markSessionActive(Context context, boolean isActive) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SESSION_ACTIVE, isActive).commit();
    }

    public static void setPrefCurrentEventJson(Context context, String eventJson) {
        // The event is kept as one JSON string that this class neither parses nor checks, so
        // whatever the caller writes is returned unchanged, or null if nothing was written.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CURRENT_EVENT_JSON, eventJson).commit();
    }

    public static String getPrefCurrentEventJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CURRENT_EVENT_JSON, null);
    }

    public static void setPrefAdminBuilderCss(Context context, String adminBuilderCss) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_ADMIN_BUILDER_CSS, adminBuilderCss).commit();
    }

    public static String getPrefAdminBuilderCss(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ADMIN_BUILDER_CSS, null);
    }

    public static void setPrefCurrentEventAttendeeJson(Context context, String attendeeJson) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CURRENT_EVENT_ATTENDEE, attendeeJson).commit();
    }

    public static String getPrefCurrentEventAttendeeJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CURRENT_EVENT_ATTENDEE, null);
    }

    public static void setPrefCurrentNavigationJson(Context context, String navigationJson) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CURRENT_NAVIGATION_JSON, navigationJson).commit();
    }

    public static String getPrefCurrentNavigationJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CURRENT_NAVIGATION_JSON, null);
    }

    public static void setPrefNavigationActive(Context context, boolean isActive) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_NAVIGATION_ACTIVE, isActive).commit();
    }

    public static boolean getPrefNavigationActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NAVIGATION_ACTIVE, false);
    }

    public static void setPrefNavigationFirstTime(Context context, boolean isFirstTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_NAVIGATION_FIRST_TIME, isFirstTime).commit();
    }

    public static boolean getPrefNavigationFirstTime(Context context) {
        // Unlike the other flags this defaults to true, so a read before any write reports a first
        // visit; a caller must store false to turn it off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NAVIGATION_FIRST_TIME, true);
    }

    public static void setPrefNotificationBadge(Context context, String badgeCount) {
        // The badge count is kept as a String, so callers convert it to and from a number
        // themselves.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_NOTIFICATION_BADGE, badgeCount).commit();
    }

    public static String getPrefNotificationBadge(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_NOTIFICATION_BADGE, null);
    }

    public static void setPrefLastDownload(Context context, long lastDownload) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAST_DOWNLOAD, lastDownload).commit();
    }

    public static long getPrefLastDownload(Context context) {
        // With no stored value the fallback is the current time, not zero, so a caller measuring
        // time since the last download gets about 0 ms on first run instead of the whole epoch.
        // Example: with no entry and the clock at 1,000,000 ms, this returns 1,000,000.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_DOWNLOAD, System.currentTimeMillis());
    }

    public static void setPrefFilterTags(Context context, String tags) {
        // Tags are stored as one string; splitting and joining them is left to the caller.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_FILTER_TAGS, tags).commit();
    }

    public static String getPrefFilterTags(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FILTER_TAGS, null);
    }

    public static void setPrefCurrentGeoLocationJson(Context context, String geoLocationJson) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_CURRENT_GEOLOCATION_JSON, geoLocationJson).commit();
    }

    public static String getPrefCurrentGeoLocationJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CURRENT_GEOLOCATION_JSON, null);
    }

    public static void setPrefGeolocationNotificationDisplayed(Context context, String notificationsMap) {
        // The map arrives already encoded as a String and is stored whole.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_GEOLOCATION_NOTIFICATION_DISPLAYED, notificationsMap).commit();
    }

    public static String getPrefGeoLocationNotificationDisplayed(Context context) {
        // Reads the same key the setter writes, despite the different capitalisation of
        // GeoLocation in the two method names.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GEOLOCATION_NOTIFICATION_DISPLAYED, null);
    }


}
