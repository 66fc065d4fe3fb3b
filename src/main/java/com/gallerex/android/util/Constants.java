/*
 * Gathers app-wide string keys, file names, download-mode codes, profile field labels and feature
 * switches as static members. The int codes identify download modes, and customProtocols groups
 * five of the string keys into one set for membership checks. The boolean switches are public
 * static but not final, so any code can change them at run time and every later reader sees the
 * new value.
 */
package com.gallerex.android.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * App-wide constants
 */

public class Constants {

    public static final String ACTION_CANCEL = "action_cancel";

    public static final String CURRENT_EVENT_ID = "current_event_id";

    /**
     * These five values are exactly the members of customProtocols below, so renaming one changes
     * what that set matches.
     */
    public static final String QUESTION_PLUGINS = "question-plugins";
    public static final String INTERACTIVE_MAPS = "interactive-maps";
    public static final String SCHEDULE_ITEMS = "schedule-items";
    public static final String DIRECTORIES = "directories";
    public static final String LIBRARIES = "libraries";

    public static final String PRIVACY_POLICY_URL = "https://www.app.example/privacy-policy";
    public static final String TERMS_OF_SERVICE_URL = "https://www.app.example/terms-of-service";

    public static final String DIRECTORY_FILENAME = "files_directory.txt";
    public static final String SYNC_LOG_FILENAME = "files_sync_log.txt";

    public static final String CURRENT_EVENT = "current_event";
    public static final String CURRENT_USER = "current_user";

    public static final String DIRECTORY_URL = "directory_url";
    public static final String CURRENT_DIRECTORY_ATTENDEE = "current_directory_attendee";
    public static final String CURRENT_DIRECTORY_INDEX = "current_directory_index";

    public static final String DOWNLOAD_TYPE = "download_type";
    public static final String DOWNLOAD_URLS = "download_urls";
    public static final String CURRENT_DOWNLOAD_URL = "current_download_url";

    public static final String DOWNLOAD_SINGLE_FILE_URL = "download_single_file_url";


    public static final String API_RESPONSE_SUCCESS = "success";
    public static final String API_RESPONSE_ERROR = "error";


    /**
     * Distinct codes 1 through 5, one per download mode; a new mode needs a value not already
     * used.
     */
    public static final int DOWNLOAD_INITIAL = 1;
    public static final int DOWNLOAD_REFRESH = 2;
    public static final int DOWNLOAD_BACKGROUND = 3;
    public static final int DOWNLOAD_RESET = 4;
    public static final int DOWNLOAD_SINGLE_FILE = 5;

    public static final String EID_APPEND = "az-paperless";

    /**
     * The HashSet is wrapped unmodifiable, so add or remove throws UnsupportedOperationException.
     * Matching is exact, so contains("libraries") is true and contains("library") is false.
     */
    public static final Set<String> customProtocols = Collections.unmodifiableSet(new HashSet<String>(
            Arrays.asList(
                    SCHEDULE_ITEMS, DIRECTORIES, LIBRARIES, INTERACTIVE_MAPS, QUESTION_PLUGINS)));

    /**
     * Because these flags are not final, readers get the last value assigned in this process
     * rather than a constant inlined when compiled.
     */
    public static boolean addEventCodeEnabled = false;

    public static boolean emailLoginEnabled = true;

    public static boolean hideEventsSearchMenu = true;

    public static boolean aboutScreenEnabled = false;

    public static boolean termsAndPrivacyEnabled = true;

    public static boolean loginSSOenabled = false;

    public static boolean navigationProfileSectionEnabled = false;

    public static boolean enableWebViewNativeHeader = false;

    public static boolean bleBroadcastEnabled = false;

    public static boolean enableGeoLocationServices = false;

    /**
     * Interface fields are implicitly public static final. These labels hold spaces and capitals
     * and compare only as exact strings.
     */
    public interface ProfileKeys {
        /**
         * Default
         */
        String FIRST_NAME = "First Name";
        String LAST_NAME = "Last Name";
        String EMAIL = "Email";
        String DISPLAY_EMAIL = "Display Email";

        /**
         * Extended
         */
        String JOB_TITLE = "Job Title";
        String COMPANY = "Company";
        String WORK_PHONE = "Work Phone";
        String MOBILE_PHONE = "Mobile Phone";
        String HEADER = "Header";
        String BIO = "Bio";
    }
}
