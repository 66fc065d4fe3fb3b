/*
 * Robolectric tests reach the directory, attendee details, connections and profile screens from
 * the event screen, mostly by handing local directory URLs or userProfile links to its web view
 * client. Before that, each test edits the fake server's JSON while holding the server's lock, so
 * the event carries the case under test; it then calls open and takes later screens with awaitNext
 * or startNext. The helpers lay views out at a fixed 480 by 5000 size so RecyclerView rows exist,
 * find views by their visible text, draw drawer animations frame by frame and read row names top
 * to bottom. Assertions therefore compare what a user would see.
 */
package com.gallerex.android.webview.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrevia.efeventapp.R;
import com.gallerex.android.AppTestBase;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.gallerex.android.webview.NavigationAdapter;
import com.gallerex.android.webview.profile.ProfileActivity;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs 29 to 33: the directory, attendee details, connections and my profile, from the event screen. */
public class PeopleTest extends AppTestBase {

    /**
     * The event screen the current test started from; set by open.
     */
    private EventsWebViewActivity event;

    /**
     * Clears queued starts after opening, so the first next or awaitNext sees only intents caused
     * by this test's own taps.
     */
    private void open(int eventIndex) {
        event = openEvent("ana@example.org", "secret1", eventIndex);
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Taps a link on the event's page, as the web view hands it to its client. */
    private void tap(String url) {
        WebView web = event.findViewById(R.id.webview);
        // The client is called directly; only its side effects, a load or a started screen, are
        // observed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static String local(String path) {
        return "file://" + app().getFilesDir().getAbsolutePath() + path;
    }

    private void nav(String itemName) {
        RecyclerView list = event.findViewById(R.id.nav_recyclerview);
        NavigationAdapter adapter = (NavigationAdapter) list.getAdapter();
        // Rows must be laid out first, or findViewHolderForAdapterPosition returns null and the
        // click throws.
        layOut(list);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (itemName.equals(adapter.getItem(i).getItemName())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    private JsonObject attendee(int index) {
        // All reads and edits of the server's data hold its lock; the object returned is the
        // server's own element, so changes made through it change the server's data.
        synchronized (server) {
            return server.data().getAsJsonArray("attendees").get(index).getAsJsonObject();
        }
    }

    /** A second directory of event 1, with its own filter and display fields (diet), downloaded with the event. */
    private void addSpeakersDirectory() {
        synchronized (server) {
            // Directory 8 belongs to event 1, has Waldo off, one filterable field (dietary), and
            // dietary as both the second top field and the only detail field.
            server.data().getAsJsonArray("directories").add(new JsonParser().parse("{\"id\": 8, \"event_id\": 1,"
                    + " \"name\": \"Speakers\", \"updated_at\": \"2025-05-20 10:00:00\", \"enabled_waldo\": false,"
                    + " \"listview_subtitle_fields\": [\"title\"], \"filterable_fields\": {\"dietary\": {\"label\": \"Dietary\"}}, \"tag_list\": [],"
                    + " \"display_fields\": {\"topfieldone\": \"company\", \"topfieldtwo\": \"dietary\","
                    + " \"fields\": [{\"key\": \"dietary\", \"label\": \"Dietary\"}]}}"));
        }
    }

    private static void layOut(View root) {
        // EXACTLY specs force a 480 by 5000 box, tall enough that every row of these short lists
        // is bound and attached.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 5000);
    }

    /** Lays the screen out and returns the first view showing the text. */
    private static View view(View root, String text) {
        layOut(root);
        ArrayList<View> found = new ArrayList<>();
        // The text match is a case-insensitive contains, so tapRow(list, "Novak") finds the row
        // showing the full name.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text, so a bare call to view
        // serves as a presence check.
        return found.get(0);
    }

    /** Taps the row (the list's child) that shows the text. */
    private static void tapRow(RecyclerView list, String text) {
        View v = view(list, text);
        // Climbs from the matching text view to the list's direct child, so the click lands on the
        // whole row rather than the inner text.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Android's side of an animation: frames drawn while the clock runs. */
    private static void frames(Activity activity) {
        // An offscreen 480 by 800 bitmap gives the decor view something to draw on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms move the looper clock about 960 ms, drawing the window after each step
        // so animations driven by drawing reach their end.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** A tap on a view of the screen; the main looper then runs, as between two real taps. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, so the next step sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the list's rows show, top to bottom. */
    private static List<String> names(RecyclerView list) {
        layOut(list);
        List<String> names = new ArrayList<>();
        // Only attached children are read, in child order; with the tall layout that is every row
        // of the short lists used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.full_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void directoryIsSortedSearchedAndFiltered() {
        // without Waldo the event's directory link opens the directory list
        synchronized (server) {
            // With Waldo off, the directory link opens the plain directory list instead of the
            // connections screen.
            server.data().getAsJsonArray("directories").get(0).getAsJsonObject().addProperty("enabled_waldo", false);
        }
        open(0);
        tap(local("/events/1/directories/7"));
        DirectoryActivity directory = awaitNext(DirectoryActivity.class);
        RecyclerView list = directory.findViewById(R.id.attendee_recycler_view);
        waitUntil("attendees", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The default order shows last name first, sorted by last name.
        assertEquals(Arrays.asList("Diaz, Carla", "Kim, Dan", "Lee, Ana", "Ortiz, Ben"), names(list));

        shadowOf(directory).clickMenuItem(R.id.action_filter);
        frames(directory);
        RecyclerView filters = directory.findViewById(R.id.filter_recyclerview);
        ((View) view(filters, "Berlin").getParent()).findViewById(R.id.switch1).performClick();
        directory.findViewById(R.id.closeDrawer).performClick();
        frames(directory);
        // The Berlin filter keeps two of the four attendees; polled because the list refreshes
        // after the drawer closes.
        waitUntil("Berlin only", () -> names(list).equals(Arrays.asList("Kim, Dan", "Lee, Ana")));
        shadowOf(directory).clickMenuItem(R.id.action_filter);
        frames(directory);
        directory.findViewById(R.id.clearAll).performClick();
        directory.findViewById(R.id.closeDrawer).performClick();
        frames(directory);
        // Clear All drops the city filter, so all four rows return.
        waitUntil("all again", () -> names(list).size() == 4);

        shadowOf(directory).clickMenuItem(R.id.action_search);
        ((SearchView) directory.findViewById(R.id.search_view)).setQuery("or", false);
        waitUntil("search", () -> names(list).equals(Arrays.asList("Ortiz, Ben")));
        // Back first closes the search and restores the full list rather than leaving the screen.
        directory.onBackPressed();
        waitUntil("search closed", () -> list.getAdapter().getItemCount() == 4);

        shadowOf(directory).clickMenuItem(R.id.action_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Ana Lee", "Ben Ortiz", "Carla Diaz", "Dan Kim"), names(list));
    }

    @Test
    public void detailsShowTheFieldsAndDialOrWrite() {
        synchronized (server) {
            // A JSON null city on attendee 5 must still let the details screen show its other
            // fields.
            attendee(5).add("city", JsonNull.INSTANCE);
        }
        // Event index 1 holds directory 9, whose list has two attendees.
        open(1);
        tap(local("/events/2/directories/9"));
        DirectoryActivity directory = awaitNext(DirectoryActivity.class);
        RecyclerView list = directory.findViewById(R.id.attendee_recycler_view);
        waitUntil("attendees", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        tapRow(list, "Novak");
        DirectoryDetails details = startNext(DirectoryDetails.class);
        View root = details.findViewById(R.id.details_rows);
        assertEquals("Eva Novak", ((TextView) details.findViewById(R.id.details_full_name)).getText().toString());
        assertEquals("Umbrella", ((TextView) details.findViewById(R.id.details_top_fields)).getText().toString());
        view(root, "Umbrella");
        view(root, "Coffee chat");
        ((View) view(root, "+43 1 5000").getParent()).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+43 1 5000", dial.getDataString());
        ((View) view(root, "eva@example.org").getParent()).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:eva@example.org", mail.getDataString());
    }

    @Test
    public void secondDirectoryFiltersByItsOwnFieldAndClearAllShowsEachGroupOnce() {
        // a second directory of event 1, filtered by diet, opened after the first one was seen
        synchronized (server) {
            server.data().getAsJsonArray("directories").get(0).getAsJsonObject().addProperty("enabled_waldo", false);
        }
        addSpeakersDirectory();
        open(0);
        tap(local("/events/1/directories/7"));
        DirectoryActivity first = awaitNext(DirectoryActivity.class);
        RecyclerView firstList = first.findViewById(R.id.attendee_recycler_view);
        waitUntil("attendees", () -> firstList.getAdapter() != null && firstList.getAdapter().getItemCount() == 4);
        // The first directory is seen and left before the second one opens, so the second must not
        // show filter groups left from the first.
        first.onBackPressed();

        tap(local("/events/1/directories/8"));
        DirectoryActivity directory = awaitNext(DirectoryActivity.class);
        RecyclerView list = directory.findViewById(R.id.attendee_recycler_view);
        waitUntil("attendees", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        shadowOf(directory).clickMenuItem(R.id.action_filter);
        frames(directory);
        directory.findViewById(R.id.clearAll).performClick();
        RecyclerView filters = directory.findViewById(R.id.filter_recyclerview);
        // After Clear All the drawer holds exactly one group, the second directory's own dietary
        // field, shown once.
        assertEquals(1, filters.getAdapter().getItemCount());
        ((View) view(filters, "Vegan").getParent()).findViewById(R.id.switch1).performClick();
        directory.findViewById(R.id.closeDrawer).performClick();
        frames(directory);
        // The dietary filter keeps one attendee of the four.
        waitUntil("vegans only", () -> names(list).equals(Arrays.asList("Diaz, Carla")));
        directory.onBackPressed();
    }

    @Test
    public void userProfileLinkOpensThatAttendeeInThatDirectory() {
        addSpeakersDirectory();
        open(0);
        // The link names event 1, directory 7 and attendee 1003; the directory opens and the
        // details screen opens on top of it.
        tap("paperlessevents://userProfile/1/7/1003");
        awaitNext(DirectoryActivity.class);
        DirectoryDetails details = awaitNext(DirectoryDetails.class);
        assertEquals("Carla Diaz", ((TextView) details.findViewById(R.id.details_full_name)).getText().toString());
        // Directory 7 shows title fields; directory 8, opened next for the same attendee, shows
        // its dietary label and value instead.
        view(details.findViewById(R.id.details_rows), "CTO");

        tap("paperlessevents://userProfile/1/8/1003");
        awaitNext(DirectoryActivity.class);
        DirectoryDetails speaker = awaitNext(DirectoryDetails.class);
        assertEquals("Carla Diaz", ((TextView) speaker.findViewById(R.id.details_full_name)).getText().toString());
        view(speaker.findViewById(R.id.details_rows), "Dietary");
        view(speaker.findViewById(R.id.details_rows), "Vegan");
    }

    @Test
    public void connectionsNearbyOrAllFilteredByTagsAndMyTagsPosted() {
        open(0);
        tap(local("/events/1/directories/7"));
        ConnectionsActivity connections = awaitNext(ConnectionsActivity.class);
        RecyclerView list = connections.findViewById(R.id.connections_list_recycler_view);
        // Nearby rows show first name first; polled because the list arrives asynchronously.
        waitUntil("nearby", () -> names(list).equals(Arrays.asList("Ben Ortiz", "Carla Diaz")));
        assertEquals("Nearby connections", ((TextView) connections.findViewById(R.id.connections_sub_title)).getText().toString());
        click(connections, R.id.select_tags_btn);
        view(connections.findViewById(R.id.filter_tag_recycler_view), "Wine tasting").performClick();
        click(connections, R.id.selection_done_btn);
        // The wine tag filter narrows the two nearby rows to one.
        assertEquals(Arrays.asList("Ben Ortiz"), names(list));

        click(connections, R.id.user_connection_tags);
        view(connections.findViewById(R.id.personal_tag_recycler_view), "Tennis").performClick();
        // Choosing a personal tag posts it at once; polled until the server's record for attendee
        // 0 has conntag_tennis set to "Yes".
        waitUntil("tag posted", () -> attendee(0).get("conntag_tennis").getAsString().equals("Yes"));
        click(connections, R.id.personal_selection_done_btn);
        click(connections, R.id.user_connection_tags);
        FilterTagAdapter myTags = (FilterTagAdapter) ((RecyclerView) connections.findViewById(R.id.personal_tag_recycler_view)).getAdapter();
        // Reopening my tags shows golf, already held, plus the newly posted tennis, keyed by field
        // name.
        assertEquals(new HashSet<>(Arrays.asList("conntag_golf", "conntag_tennis")), myTags.getSelectedTagsMap().keySet());

        // nobody nearby any more: the directory's own list, with the stored tag filter
        synchronized (server) {
            attendee(1).addProperty("last_seen", 7200);
            attendee(2).addProperty("last_seen", 7200);
        }
        tap(local("/events/1/directories/7"));
        ConnectionsActivity again = awaitNext(ConnectionsActivity.class);
        RecyclerView all = again.findViewById(R.id.connections_list_recycler_view);
        // The wine filter chosen earlier is still applied after reopening: two of the four
        // attendees.
        waitUntil("all with wine", () -> names(all).equals(Arrays.asList("Ben Ortiz", "Dan Kim")));
        assertEquals("All connections", ((TextView) again.findViewById(R.id.connections_sub_title)).getText().toString());
    }

    @Test
    public void myProfileEditIsSavedAndShownAgain() {
        open(0);
        nav("My Profile");
        ProfileActivity profile = startNext(ProfileActivity.class);
        RecyclerView rows = profile.findViewById(R.id.profile_recycler_view);
        ((EditText) view(rows, "Acme")).setText("Acme Labs");
        profile.findViewById(R.id.profile_save).performClick();
        // Saving is waited on twice, for the server's record to change and for the screen to
        // finish.
        waitUntil("saved", () -> attendee(0).get("company").getAsString().equals("Acme Labs") && profile.isFinishing());
        nav("My Profile");
        ProfileActivity again = startNext(ProfileActivity.class);
        view(again.findViewById(R.id.profile_recycler_view), "Acme Labs");
        // A field left untouched is still shown after saving.
        view(again.findViewById(R.id.profile_recycler_view), "Product Lead");
    }

    @Test
    @Config(qualifiers = "land")
    public void profileEditAfterScrollingReachesOnlyItsOwnField() {
        synchronized (server) {
            // An empty bio shows up a stale value left in a reused row.
            attendee(0).addProperty("bio", "");
        }
        open(0);
        nav("My Profile");
        ProfileActivity profile = startNext(ProfileActivity.class);
        RecyclerView rows = profile.findViewById(R.id.profile_recycler_view);
        // a landscape screen shows about two rows: scrolling to Bio reuses the rows scrolled off
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls 40 pixels at a time to the end, so rows scrolled off are reused for the rows
        // below.
        while (rows.canScrollVertically(1)) {
            rows.scrollBy(0, 40);
        }
        // Adapter position 8 holds the Bio row in this data.
        EditText bio = rows.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.profile_value);
        assertEquals("", bio.getText().toString());
        bio.setText("Tennis now.");
        // The expected record is the server's before saving plus the new bio, so any other field
        // changed by a reused row's listener fails the equality.
        JsonObject expected = attendee(0).deepCopy();
        expected.addProperty("bio", "Tennis now.");
        profile.findViewById(R.id.profile_save).performClick();
        waitUntil("saved", profile::isFinishing);
        assertEquals(expected, attendee(0));
    }

    @Test
    public void connectionsWithoutMyRecordOrDisplayFieldsListNearbyUnderTheirOwnNames() {
        synchronized (server) {
            // Without display_fields, the rows must still fall back to names.
            server.data().getAsJsonArray("directories").get(0).getAsJsonObject().remove("display_fields");
        }
        open(0);
        // a sync log that named no attendee record of mine; Carla has no last name by now
        PrefUtils.setPrefCurrentEventAttendeeJson(app(), null);
        synchronized (server) {
            attendee(2).remove("last_name");
        }
        tap(local("/events/1/directories/7"));
        ConnectionsActivity connections = awaitNext(ConnectionsActivity.class);
        RecyclerView list = connections.findViewById(R.id.connections_list_recycler_view);
        // Three attendees are nearby in this data.
        waitUntil("nearby", () -> names(list).size() == 3);
        click(connections, R.id.select_tags_btn);
        view(connections.findViewById(R.id.filter_tag_recycler_view), "Golf").performClick();
        // a tap on a row reaches the replaced list before its next layout
        connections.findViewById(R.id.selection_done_btn).performClick();
        // The row clicked here is one that the filter has just replaced.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no last name, that attendee's row shows only the first name.
        assertEquals(Arrays.asList("Ana Lee", "Carla"), names(list));
        // my tags open, with none of mine known
        click(connections, R.id.user_connection_tags);
    }

    @Test
    public void connectionsWithoutWaldoEndpointStopSpinningAndKeepTheirFilterWhenTurned() {
        synchronized (server) {
            // Without waldo_endpoint the screen lists all four attendees instead of the nearby
            // ones.
            server.data().getAsJsonArray("directories").get(0).getAsJsonObject().remove("waldo_endpoint");
        }
        open(0);
        tap(local("/events/1/directories/7"));
        ConnectionsActivity connections = awaitNext(ConnectionsActivity.class);
        RecyclerView list = connections.findViewById(R.id.connections_list_recycler_view);
        waitUntil("all", () -> names(list).size() == 4);
        // The pull-to-refresh spinner must be off once the list is shown.
        assertFalse(((SwipeRefreshLayout)
                connections.findViewById(R.id.swiperefresh_connections)).isRefreshing());
        click(connections, R.id.select_tags_btn);
        view(connections.findViewById(R.id.filter_tag_recycler_view), "Wine tasting").performClick();
        click(connections, R.id.selection_done_btn);
        // the device turns: a new screen loads the directory again, with the stored filter
        RuntimeEnvironment.setQualifiers("+land");
        // The shadow's private controller is read reflectively so a configuration change recreates
        // the screen as a rotation would; get() returns the new instance.
        Activity turned = ReflectionHelpers.<ActivityController<?>>getField(
                shadowOf(connections), "controller").configurationChange().get();
        RecyclerView again = turned.findViewById(R.id.connections_list_recycler_view);
        // The new screen applies the stored wine filter: two of the four.
        waitUntil("wine after turning", () -> names(again).equals(Arrays.asList("Ben Ortiz", "Dan Kim")));
    }

    @Test
    public void unnamedDirectoryMenuStaysOnceAndSearchPassesAnAttendeeWithoutLastName() {
        synchronized (server) {
            server.data().getAsJsonArray("directories").get(0).getAsJsonObject().addProperty("enabled_waldo", false);
            // An empty directory name is one of the cases this test covers.
            server.data().getAsJsonArray("directories").get(0).getAsJsonObject().addProperty("name", "");
            attendee(3).remove("last_name");
        }
        open(0);
        tap(local("/events/1/directories/7"));
        DirectoryActivity directory = awaitNext(DirectoryActivity.class);
        RecyclerView list = directory.findViewById(R.id.attendee_recycler_view);
        waitUntil("attendees", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        Menu menu = ((Toolbar) directory.findViewById(R.id.default_toolbar)).getMenu();
        shadowOf(directory).clickMenuItem(R.id.action_filter);
        frames(directory);
        directory.findViewById(R.id.closeDrawer).performClick();
        frames(directory);
        // Opening and closing the filter drawer must leave the menu at three items, not add them
        // again.
        assertEquals(3, menu.size());
        shadowOf(directory).clickMenuItem(R.id.action_search);
        ((SearchView) directory.findViewById(R.id.search_view)).setQuery("or", false);
        // The attendee without a last name is searched without error; only the one match remains.
        waitUntil("search", () -> names(list).equals(Arrays.asList("Ortiz, Ben")));
    }

    @Test
    public void attendeeLinkKeepsTheDirectoryBelowTheDetailsEvenWithoutLastName() {
        synchronized (server) {
            attendee(3).remove("last_name");
        }
        open(0);
        // Attendee 1004 has no last name in this test.
        tap("paperlessevents://userProfile/1/7/1004");
        DirectoryActivity directory = awaitNext(DirectoryActivity.class);
        DirectoryDetails details = awaitNext(DirectoryDetails.class);
        // The directory screen stays open below the details screen.
        assertEquals(false, directory.isFinishing());
        // Without a last name, the full name is just the first name.
        assertEquals("Dan", ((TextView) details.findViewById(R.id.details_full_name)).getText().toString());
    }

    @Test
    public void emptyDirectoryFileLeavesAnEmptyScreenThatStillWorks() throws Exception {
        open(0);
        // An empty directory file is created for directory 99.
        new File(app().getFilesDir(), "events/1/directories/99.txt").createNewFile();
        tap(local("/events/1/directories/99"));
        DirectoryActivity directory = awaitNext(DirectoryActivity.class);
        // The progress view going away marks the end of loading, even with no rows.
        waitUntil("loaded", () -> directory.findViewById(R.id.dir_progress).getVisibility() == View.GONE);
        shadowOf(directory).clickMenuItem(R.id.action_filter);
        frames(directory);
        directory.findViewById(R.id.closeDrawer).performClick();
        frames(directory);
        shadowOf(directory).clickMenuItem(R.id.action_search);
        ((SearchView) directory.findViewById(R.id.search_view)).setQuery("an", false);
        directory.onBackPressed();
        // The first back press closes the search, the second finishes the screen.
        directory.onBackPressed();
        assertEquals(true, directory.isFinishing());
    }

    @Test
    public void storedTagFilterInOtherLetterCaseIsShownSelectedAndCanBeRemoved() {
        open(0);
        // The stored tag key differs in letter case from the directory's own tag field.
        PrefUtils.setPrefFilterTags(app(), "[{\"key\": \"Conntag_Wine\", \"label\": \"Wine tasting\"}]");
        tap(local("/events/1/directories/7"));
        ConnectionsActivity connections = awaitNext(ConnectionsActivity.class);
        RecyclerView list = connections.findViewById(R.id.connections_list_recycler_view);
        waitUntil("nearby with wine", () -> names(list).equals(Arrays.asList("Ben Ortiz")));
        click(connections, R.id.select_tags_btn);
        View wine = view(connections.findViewById(R.id.filter_tag_recycler_view), "Wine tasting");
        // The stored tag still shows as selected despite the different letter case.
        assertEquals(true, wine.isSelected());
        wine.performClick();
        click(connections, R.id.selection_done_btn);
        // Removing the tag returns both nearby attendees.
        assertEquals(Arrays.asList("Ben Ortiz", "Carla Diaz"), names(list));
    }
}
