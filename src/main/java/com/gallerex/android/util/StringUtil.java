package com.gallerex.android.util;

import java.util.Locale;

public class StringUtil {
    /**
     * Pads the given integer with leading zeros to the given length
     */
    public static String padInteger(Integer value, int length) {

        if (length < 1) {
            return "";
        }
        return String.format(Locale.US,"%0" + Integer.toString(length) + "d", value);
    }
}
