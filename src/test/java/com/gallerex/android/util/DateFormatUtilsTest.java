/*
 * Checks that timeAgo reads clock-relative times formatted in UTC correctly while the JVM default
 * zone is Tokyo. A parser that used the device zone would be off by Tokyo's nine-hour offset.
 */
package com.gallerex.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Server times (yyyy-MM-dd HH:mm:ss) are UTC, wherever the device is. */
public class DateFormatUtilsTest {

    @Test
    public void timeAgoReadsServerTimesAsUtc() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            // Read as Tokyo time, the 125-minute-old string would lie 125 minutes plus 9 hours
            // back, about 11 hours, not 2.
            assertEquals("2 hours ago", DateFormatUtils.timeAgo(utc.format(new Date(now - 125 * 60000L))));
            assertEquals("3 days ago", DateFormatUtils.timeAgo(utc.format(new Date(now - 73 * 3600000L))));
            // Text that is not in the server's format gives an empty string.
            assertEquals("", DateFormatUtils.timeAgo("05/02/2025"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
