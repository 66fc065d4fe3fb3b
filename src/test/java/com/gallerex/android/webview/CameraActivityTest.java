/*
 * Drives the photo post flow. CameraActivity starts with a photo stream URL and asks a camera app
 * for a picture. The test plays that app by writing the file and returning a result, then gets
 * tags from AttendeeSearchActivity and posts. Finally it checks the server's record of the
 * multipart upload. Activities are built by hand from the intents the app starts, and their
 * results are fed back with receiveResult in the order a user would produce them.
 */
package com.gallerex.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.directory.DirectoryAdapter;
import com.google.gson.JsonObject;
import com.pchmn.materialchips.ChipsInput;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** Jobs 26 and 27: post a captioned, tagged photo to a photo stream; search and tag attendees. */
public class CameraActivityTest extends AppTestBase {

    @Before
    public void openEvent() {
        logIn("ana@example.org", "secret1");
        // Clears the intents started by logging in, so the first one read is the camera's capture
        // request.
        shadowOf(app()).clearNextStartedActivities();
        // Event 1 is made current; the posted photo is expected to carry this event id.
        PrefUtils.setPrefCurrentEventId(app(), "1");
    }

    /**
     * Types into the chips input's text field, which stays its last child after any chips.
     */
    private static void type(AttendeeSearchActivity search, String text) {
        ChipsInput chips = search.findViewById(R.id.chips_input);
        ((EditText) chips.getChildAt(chips.getChildCount() - 1)).setText(text);
    }

    /**
     * A RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at 480 by 800 before the row at position is tapped.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void takenPhotoWithCaptionAndTwoTagsReachesThePhotoStream() throws Exception {
        Intent start = new Intent(app(), CameraActivity.class)
                .putExtra(CameraActivity.PHOTO_STREAM_URL, server.base() + "/events/1/photo-streams/5")
                .putExtra(CameraActivity.CAMERA_ACTION, EventsWebViewClient.CAMERA_ACTION_PHOTO);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();

        // the camera app writes the photo where it was asked to
        Intent capture = shadowOf(app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names the output Uri, and its last path segment is the file name
        // inside the app's external Pictures dir.
        Uri photoUri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file holds four bytes, the size the file part must report below.
        Files.write(new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoUri.getLastPathSegment()).toPath(), "jpeg".getBytes());
        // Returns the capture result as the camera app would, with no data intent, since the photo
        // is already at the output Uri.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        camera.caption.setText("Keynote");

        // The tag button starts the attendee search, which is then built from that same intent.
        camera.tagUsersBtn.performClick();
        Intent tag = shadowOf(app()).getNextStartedActivity();
        AttendeeSearchActivity search = Robolectric.buildActivity(AttendeeSearchActivity.class, tag).setup().get();
        RecyclerView list = search.findViewById(R.id.attendee_recycler_view);
        type(search, "an");
        waitUntil("Ana Lee and Dan Kim", () -> list.getAdapter().getItemCount() == 2);
        // Selects both rows; Done then returns the selection as the activity result.
        tapRow(list, 0);
        tapRow(list, 1);
        shadowOf(search).clickMenuItem(R.id.action_done);
        // The result goes back to the camera screen under the same request intent, and the chosen
        // names are shown joined by a comma and a space.
        shadowOf(camera).receiveResult(tag, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Ana Lee, Dan Kim", camera.userTagNames.getText().toString());

        shadowOf(camera).clickMenuItem(R.id.action_post);
        // Posting finishes the camera screen once the upload completes, which is what the wait
        // watches.
        waitUntil("the post", camera::isFinishing);
        JsonObject photo = server.photos().get(0);
        assertEquals("1", photo.get("event_id").getAsString());
        assertEquals("5", photo.get("camera_id").getAsString());
        // The server records each multipart part with its name and byte size. "Keynote" is 7,
        // "1001,1004" is 9 (the two tagged ids joined by a comma), and the file is 4.
        String parts = photo.get("parts").toString();
        assertTrue(parts, parts.contains("{\"name\":\"caption\",\"size\":7,\"value\":\"Keynote\"}"));
        assertTrue(parts, parts.contains("{\"name\":\"tagged_users\",\"size\":9,\"value\":\"1001,1004\"}"));
        assertTrue(parts, parts.contains("{\"name\":\"file\",\"size\":4,\"file_name\":\"" + photoUri.getLastPathSegment() + "\"}"));
    }

    @Test
    public void shortSearchAsksNothingAndRemovingAChipUnselects() throws Exception {
        // Built with no start intent, so no camera screen waits on its result.
        AttendeeSearchActivity search = Robolectric.buildActivity(AttendeeSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.attendee_recycler_view);
        ChipsInput chips = search.findViewById(R.id.chips_input);
        // "le" finds a single attendee.
        type(search, "le");
        waitUntil("Ana Lee", () -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        DirectoryAdapter adapter = (DirectoryAdapter) list.getAdapter();
        assertTrue(adapter.getItem(0).isSelected());

        // Clicking the chip removes it, leaving only the text field, and unselects its row.
        chips.getChildAt(0).performClick();
        assertEquals(1, chips.getChildCount());
        assertFalse(adapter.getItem(0).isSelected());

        // "a" would find three attendees if it were sent
        type(search, "a");
        // Half a second of real time plus a drained main looper gives any sent query time to
        // answer, and the list must still be empty.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
