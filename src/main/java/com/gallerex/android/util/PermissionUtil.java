package com.gallerex.android.util;

import android.content.pm.PackageManager;

/**
 * Runtime permission helpers.
 */
public class PermissionUtil {

    /**
     * True when at least one permission was asked and every one was granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
