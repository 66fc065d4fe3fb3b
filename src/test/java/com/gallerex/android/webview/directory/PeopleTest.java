package com.gallerex.android.webview.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.gallerex.android.webview.NavigationAdapter;
import com.gallerex.android.webview.profile.ProfileActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 29 to 33: the directory, attendee details, connections and my profile, from the event screen. */
public class PeopleTest extends AppTestBase {

    private EventsWebViewActivity event;

    private void open(int eventIndex) {
        event = openEvent("ana@example.org", "secret1", eventIndex);
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Taps a link on the event's page, as the web view hands it to its client. */
    private void tap(String url) {
        WebView web = event.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static String local(String path) {
        return "file://" + app().getFilesDir().getAbsolutePath() + path;
    }

    private JsonObject attendee(int index) {
        synchronized (server) {
            return server.data().getAsJsonArray("attendees").get(index).getAsJsonObject();
        }
    }

    private void setDirectory(int index, String key, boolean value) {
        synchronized (server) {
            server.data().getAsJsonArray("directories").get(index).getAsJsonObject().addProperty(key, value);
        }
    }

    /** Lays the screen out and returns the first view showing the text. */
    private static View view(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 5000);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps the row (the list's child) that shows the text. */
    private static void tapRow(RecyclerView list, String text) {
        View v = view(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The names the list's rows show, top to bottom. */
    private static List<String> names(RecyclerView list) {
        view(list, "");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.full_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void directoryIsSortedSearchedAndFiltered() {
        setDirectory(0, "enabled_waldo", false);
        open(0);
        tap(local("/events/1/directories/7"));
        DirectoryActivity directory = awaitNext(DirectoryActivity.class);
        RecyclerView list = directory.findViewById(R.id.attendee_recycler_view);
        waitUntil("attendees", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Diaz, Carla", "Kim, Dan", "Lee, Ana", "Ortiz, Ben"), names(list));

        shadowOf(directory).clickMenuItem(R.id.action_search);
        ((SearchView) directory.findViewById(R.id.search_view)).setQuery("or", false);
        waitUntil("search", () -> names(list).equals(Arrays.asList("Ortiz, Ben")));
        directory.onBackPressed();
        waitUntil("search closed", () -> list.getAdapter().getItemCount() == 4);

        shadowOf(directory).clickMenuItem(R.id.action_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Ana Lee", "Ben Ortiz", "Carla Diaz", "Dan Kim"), names(list));

        shadowOf(directory).clickMenuItem(R.id.action_filter);
        RecyclerView filters = directory.findViewById(R.id.filter_recyclerview);
        ((View) view(filters, "Berlin").getParent()).findViewById(R.id.switch1).performClick();
        directory.findViewById(R.id.closeDrawer).performClick();
        waitUntil("Berlin only", () -> names((RecyclerView) directory.findViewById(R.id.attendee_recycler_view))
                .equals(Arrays.asList("Kim, Dan", "Lee, Ana")));
        directory.findViewById(R.id.clearAll).performClick();
        directory.findViewById(R.id.closeDrawer).performClick();
        waitUntil("all again", () -> names((RecyclerView) directory.findViewById(R.id.attendee_recycler_view)).size() == 4);
    }
}
