/*
 * Runs every host constant from RetroService through FileUtils with the same event document path.
 * Each one must map to one local directory under the app's files dir and keep the same file name.
 * A foreign host with that path must not be taken for a known file URL. Each assertion is labelled
 * with its host, so a failure names it.
 */
package com.gallerex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.gallerex.android.api.RetroService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where a file of each known host lands on disk; a file of another host is not taken for one. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void everyKnownHostLandsInTheSameTree() {
        Context context = RuntimeEnvironment.getApplication();
        // For event 1, the expected directory mirrors the URL path after the host, under the app's
        // files dir.
        String dir = context.getFilesDir().getAbsolutePath() + "/events/1/docs";
        for (String host : new String[] {RetroService.BASE_URL, RetroService.HTTPS_ASSETS,
                RetroService.HTTP_ASSETS_PAPERLESS_EVENTS, RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS,
                RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS, RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS,
                RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT, RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT,
                RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT, RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT}) {
            String url = host + "/events/1/docs/guide.pdf";
            assertEquals(host, dir, FileUtils.getPathDirectoriesCreatedFromUrl(context, url, "1"));
            assertEquals(host, "guide.pdf", FileUtils.getFileNameFromPath(url, "1"));
        }
        // The same path on a host outside the known list is not recognised.
        assertFalse(FileUtils.fileWithExtensionInUrl("https://elsewhere.example/events/1/docs/guide.pdf", "1"));
    }
}
