/*
 * Converts date strings between patterns, compares two timestamps, and turns an elapsed time into
 * an English phrase such as "3 hours ago". Reformatting and comparison build a fresh
 * SimpleDateFormat per call, while formatDate(Date) and timeAgo(String) reuse static formatters
 * and are synchronized for that reason. Both timeAgo overloads share one ladder over the
 * second-based constants: the difference goes into the first unit it is below, is reduced by
 * integer division, and is labelled singular only when the count is exactly 1. Parse failures
 * print a stack trace and yield null, false or an empty string, depending on the method.
 */
package com.gallerex.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
    private static final String TAG = DateFormatUtils.class.getSimpleName();
    /**
     * Created lazily on the first formatDate(Date) call with the default locale; that method is
     * synchronized, which covers both creation and use.
     */
    private static SimpleDateFormat simpleDateFormat;
    /**
     * Shared by every timeAgo(String) call. SimpleDateFormat keeps mutable state, so that method
     * is synchronized.
     */
    private static SimpleDateFormat notificationDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Each timeAgo(String) call assigns this before reading it.
     */
    private static Date notificationServerDate = new java.util.Date();

    private static final String OLD_FORMAT = "yyyy-MM-dd";
    private static final String NEW_FORMAT = "MM/dd/yyyy";

    /**
     * Units in seconds: MINUTE 60, HOUR 3600, DAY 86400, WEEK 604800, MONTH 2678400 (31 days),
     * YEAR 31536000; all of them fit in an int.
     */
    private static final int SECOND = 1;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;
    private static final int WEEK = 7 * DAY;
    private static final int MONTH = 31 * DAY;
    private static final int YEAR = 365 * DAY;

    /**
     * Returns null when any argument is null or empty, or when oldDate does not match oldFormat.
     * One SimpleDateFormat does both steps: applyPattern switches it to the output pattern after
     * parsing, so output keeps the default locale and time zone, and parse(String) ignores any
     * text after the match.
     */
    public static String formatDate(String oldDate, String oldFormat, String newFormat) {
        if (oldDate != null && oldFormat != null && newFormat != null) {
            if (!TextUtils.isEmpty(oldDate) && !TextUtils.isEmpty(oldFormat) && !TextUtils.isEmpty(newFormat)) {

                SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
                Date date = null;
                try {
                    // Parse date using original format
                    date = sdf.parse(oldDate);
                    // Apply updated format
                    sdf.applyPattern(newFormat);
                    // Return formatted date
                    return sdf.format(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Reorders yyyy-MM-dd input into MM/dd/yyyy, with the same null results as the three-argument
     * form.
     */
    public static String formatDate(String oldDate) {
        return formatDate(oldDate, OLD_FORMAT, NEW_FORMAT);
    }

    /**
     * Expected format: yyyy-MM-dd HH:mm:ss
     */
    public static boolean serverDateNewer(String serverDate, String localDate) {
        // Returns true only when both strings are non-empty, both parse, and the server time is
        // strictly later. Equal times, null or empty input, and parse failures all give false.
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat df = new SimpleDateFormat(format);

        if (serverDate != null && !TextUtils.isEmpty(serverDate)) {
            if (localDate != null && !TextUtils.isEmpty(localDate)) {
                try {
                    Date parsedServerDate = df.parse(serverDate);

                    Date parsedLocalDate = df.parse(localDate);

                    if (parsedServerDate.compareTo(parsedLocalDate) > 0) {
                        Log.d(TAG, "Server date greater");
                        return true;
                    } else {
                        Log.d(TAG, "Local date is fine");
                        return false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * The formatter has no explicit time zone, so output follows the device default zone.
     */
    public synchronized static String formatDate(Date date) {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return simpleDateFormat.format(date);
    }


    /**
     * Treats duration as seconds before now. It subtracts those seconds from a second Calendar
     * read, so diff equals duration, possibly one lower after truncation. A negative duration
     * gives a negative count: -90 becomes "-1 minutes ago", because the plural check compares the
     * signed result with 1.
     */
    public static String timeAgo(int duration) {
        long now = Calendar.getInstance().getTimeInMillis();
        long result;

        Calendar timeToCompare = Calendar.getInstance();
        timeToCompare.add(Calendar.SECOND, duration * -1);

        long diff = (now - timeToCompare.getTimeInMillis()) / 1000;

        long prefix;
        String suffix;

        if (diff < 0) {
            // negative time diff means it's in future
            prefix = -1;
        } else {
            prefix = 1;
        }

        diff = Math.abs(diff);

        // Example: 7200 is below DAY but not HOUR, so result is 7200 / 3600 = 2, giving "2 hours".
        // Integer division floors, so 5399 seconds gives "1 hour".
        if (diff < MINUTE) {
            result = diff * prefix;
            suffix = result == 1 ? " second" : " seconds";
        } else if (diff < HOUR) {
            result = diff / MINUTE * prefix;
            suffix = result == 1 ? " minute" : " minutes";
        } else if (diff < DAY) {
            result = diff / HOUR * prefix;
            suffix = result == 1 ? " hour" : " hours";
        } else if (diff < WEEK) {
            result = diff / DAY * prefix;
            suffix = result == 1 ? " day" : " days";
        } else if (diff < MONTH) {
            result = diff / WEEK * prefix;
            suffix = result == 1 ? " week" : " weeks";
        }  else if (diff < YEAR) {
            result = diff / MONTH * prefix;
            suffix = result == 1 ? " month" : " months";
        } else {
            result = diff / YEAR * prefix;
            suffix = result == 1 ? " year" : " years";
        }

        Log.d(TAG, "Prefix: " + result + " Suffix: " + suffix);

        suffix = suffix + " ago";

        // The default locale only affects how %d renders digits; the unit words stay English.
        return String.format(Locale.getDefault(), "%d%s", result, suffix);
    }

    /**
     * Parses serverDate as yyyy-MM-dd HH:mm:ss in UTC and runs the same buckets as timeAgo(int)
     * against the current system time. Null or empty input returns "" before the shared formatter
     * is touched.
     */
    public synchronized static String timeAgo(String serverDate) {
        String inputTime = serverDate;

        if (inputTime == null || inputTime.isEmpty()) {
            return "";
        }

        // Setting the zone on every call keeps the shared formatter reading input as UTC even if
        // something else changed it.
        notificationDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            //Parses the notification date string into a Date object
            notificationServerDate = notificationDateFormat.parse(inputTime);

            long now = (new java.util.Date()).getTime();
            long result;

            // Both sides are epoch milliseconds, so a parsed time 30 seconds in the future gives
            // diff -30 and "-30 seconds ago".
            Date timeToCompare = notificationServerDate;
            //Time difference between now and notification date string
            long diff = (now - timeToCompare.getTime()) / 1000;

            long prefix;
            String suffix;

            if (diff < 0) {
                // negative time diff means it's in future
                prefix = -1;
            } else {
                prefix = 1;
            }

            diff = Math.abs(diff);

            if (diff < MINUTE) {
                result = diff * prefix;
                suffix = result == 1 ? " second" : " seconds";
            } else if (diff < HOUR) {
                result = diff / MINUTE * prefix;
                suffix = result == 1 ? " minute" : " minutes";
            } else if (diff < DAY) {
                result = diff / HOUR * prefix;
                suffix = result == 1 ? " hour" : " hours";
            } else if (diff < WEEK) {
                result = diff / DAY * prefix;
                suffix = result == 1 ? " day" : " days";
            } else if (diff < MONTH) {
                result = diff / WEEK * prefix;
                suffix = result == 1 ? " week" : " weeks";
            }  else if (diff < YEAR) {
                result = diff / MONTH * prefix;
                suffix = result == 1 ? " month" : " months";
            } else {
                result = diff / YEAR * prefix;
                suffix = result == 1 ? " year" : " years";
            }

            Log.d(TAG, "Prefix: " + result + " Suffix: " + suffix);

            suffix = suffix + " ago";

            return String.format(Locale.getDefault(), "%d%s", result, suffix);

        } catch (ParseException e) {
            // A parse failure falls through to the empty-string return below, the same result as
            // null input.
            e.printStackTrace();
        }

        return "";
    }
}
