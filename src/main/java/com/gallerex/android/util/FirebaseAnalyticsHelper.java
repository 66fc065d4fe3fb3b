/*
 * Wraps one shared FirebaseAnalytics instance for the app's analytics events and user properties.
 * initializeFirebase must run first; until it does, every logging call quietly does nothing. The
 * overloads add content type, item id and item name to a Bundle and pass it to the base logEvent.
 * trackDownload and trackWebClick build those parameters from download runs and web page URLs.
 */
package com.gallerex.android.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseAnalyticsHelper {

	//Log Tag
	private static final String TAG = FirebaseAnalyticsHelper.class.getSimpleName();


	/**
	 * Set once by initializeFirebase and read without locking by every logging method.
	 */
	private static FirebaseAnalytics firebaseAnalytics;

	// The following are predefined keys for logging events
	public static final String TYPE = "type";
	public static final String DURATION = "duration";
	public static final String STATUS = "status";

	public static final String USER_ID = "user_id";

	// AWS_ENABLED indicates if the AWS Connect feature has been enabled for the user
	public static final String AWS_ENABLED = "aws_enabled";

	//List of eventName Actions to be tracked

	public static final String LOGOUT = "logout";
	public static final String FILE_DOWNLOADS = "file_downloads";
	public static final String PAGE_LOAD = "page_load";
	public static final String SIDE_NAVIGATION = "side_navigation";
	public static final String PUSH_NOTIFICATION = "push_notification";

	public static final String EVENT_SELECTION = "event_selection";
	public static final String GEOFENCE_ERROR = "geofence_error";
	public static final String GEOFENCE = "geofence";
	public static final String GEOFENCE_ADD = "geofence_add";
	public static final String GEOFENCE_REMOVE = "geofence_remove";
	public static final String GEOFENCE_NOTIFICATION = "geofence_notification";
	public static final String GEOFENCE_NOTIFICATION_DISPLAYED = "geofence_notification_displayed";

	//List of constants to be used in file download analytics
	public static final String INITIAL_DOWNLOAD_TYPE = "initial_download";
	public static final String MANUAL_REFRESH_TYPE = "manual_refresh";
	public static final String BACKGROUND_REFRESH_TYPE = "background_refresh";
	public static final String RESET_ALL_FILES_TYPE = "reset_all_files";

	public static final String CANCELLED_STATUS = "cancelled";
	public static final String FAILED_STATUS = "failed";
	public static final String NEW_DATA_STATUS = "new_data";


	//Creates the shared instance of FirebaseAnalytics
	public static synchronized void initializeFirebase(Context applicationContext) {
		// Only the first caller's context is used; later calls do nothing.
		if (firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
		}
	}

	/**
	 * params must not be null: toString() is evaluated for the log message after the event has
	 * been sent, even while logging is switched off.
	 */
	public static void logEvent(String eventName, Bundle params) {

		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent(eventName, params);
			Log.i(TAG, String.format("Logged eventName %s with params %s", eventName, params.toString()));
		}
	}

	/**
	 * Like logEvent, this is skipped when initializeFirebase has not run.
	 */
	public static void logUserProperty(String propertyName, String value) {
		if (firebaseAnalytics != null) {
			firebaseAnalytics.setUserProperty(propertyName, value);
		}
	}

	public static void logEvent(String eventName, String contentType, Integer itemId) {
		logEvent(eventName, contentType, itemId, new Bundle());
	}

	public static void logEvent(String eventName, String contentType, String itemId) {
		logEvent(eventName, contentType, itemId, new Bundle());
	}

	/**
	 * A caller-supplied Bundle is changed in place, and existing CONTENT_TYPE and ITEM_ID entries
	 * are overwritten. itemId is unboxed by putInt, so passing null throws.
	 */
	public static void logEvent(String eventName, String contentType, Integer itemId, Bundle params) {
		if (params == null) {
			params = new Bundle();
		}

		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
		params.putInt(FirebaseAnalytics.Param.ITEM_ID, itemId);
		logEvent(eventName, params);
	}

	public static void logEvent(String eventName, String contentType, String itemId, Bundle params) {
		if (params == null) {
			params = new Bundle();
		}

		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
		params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
		logEvent(eventName, params);
	}

	/**
	 * Adds ITEM_NAME to a new Bundle and then goes through the String item-id overload.
	 */
	public static void logEvent(String eventName, String contentType, String itemId, String name) {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

		logEvent(eventName, contentType, itemId, params);
	}

	//Track Downloads
	public static void trackDownload(String status, int downloadType, Long startTimeStamp) {
		// startTimeStamp is unboxed for the subtraction, so passing null throws.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalyticsHelper.STATUS
				, status);

		String downloadTypeString = "";
		// A downloadType that matches none of the Constants cases is logged with an empty type
		// string.
		switch (downloadType) {
			case Constants.DOWNLOAD_INITIAL:
				downloadTypeString = FirebaseAnalyticsHelper.INITIAL_DOWNLOAD_TYPE;
				break;
			case Constants.DOWNLOAD_REFRESH:
				downloadTypeString = FirebaseAnalyticsHelper.MANUAL_REFRESH_TYPE;
				break;
			case Constants.DOWNLOAD_BACKGROUND:
				downloadTypeString = FirebaseAnalyticsHelper.BACKGROUND_REFRESH_TYPE;
				break;
			case Constants.DOWNLOAD_RESET:
				downloadTypeString = FirebaseAnalyticsHelper.RESET_ALL_FILES_TYPE;
				break;
		}

		params.putString(FirebaseAnalyticsHelper.TYPE, downloadTypeString);
		// Elapsed milliseconds divided by 1000f gives seconds as text; a start 2500 ms earlier is
		// logged as "2.5".
		params.putString(FirebaseAnalyticsHelper.DURATION,
				Float.toString((System.currentTimeMillis() - startTimeStamp) / 1000f));

		logEvent(FirebaseAnalyticsHelper.FILE_DOWNLOADS, params);
	}

	public static void trackWebClick(String url, String currentEventId, String currentEventClient) {
		String eventNameAndId = String.format("%s - %s", currentEventId, currentEventClient);

		// The lazy prefix with the full match captures the first "events/<digits>/<segment>" whose
		// segment runs up to the next "?" or "/". For example, ".../events/42/agenda?x=1" gives
		// "events/42/agenda".
		Pattern pattern = Pattern.compile(".*?/(events/\\d+/[^?/]+).*");
		Matcher m = pattern.matcher(url);
		// When nothing matches, the full URL is used as the item id. The item name is "<event id>
		// - <client>".
		String itemId = m.matches() && m.groupCount() > 0 ? m.group(1) : url;

		FirebaseAnalyticsHelper.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,
				FirebaseAnalyticsHelper.PAGE_LOAD,
				itemId,
				eventNameAndId);
	}

}
