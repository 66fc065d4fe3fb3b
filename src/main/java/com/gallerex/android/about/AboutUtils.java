/*
 * Reads a text asset fully into memory and shows it in a dialog whose OK button only closes it.
 */
package com.gallerex.android.about;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.gallerex.android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the open-source licences (assets/open_source_licenses.txt).
 */
public class AboutUtils {

    private static final String TAG = AboutUtils.class.getSimpleName();
    private static final String LICENSES_FILE = "open_source_licenses.txt";

    /**
     * Runs synchronously: it reads the whole asset and then builds and shows the dialog, so it
     * needs a live Activity and the UI thread.
     */
    public static void showOpenSourceLicenses(Activity activity) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = activity.getAssets().open(LICENSES_FILE)) {
            // The asset is copied in 4096-byte chunks; read returns -1 at the end, which stops the
            // loop.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On a read error the dialog still appears, holding whatever bytes were read before
            // the failure, or nothing.
            Log.e(TAG, "Cannot read " + LICENSES_FILE);
        }
        // toString decodes the collected bytes with the platform default charset.
        new AlertDialog.Builder(activity)
                .setTitle("Open source licenses")
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
