/*
 * Loads an attendee directory from a JSON file named by the launching intent, shows it as a list,
 * and opens a details screen for a tapped attendee, or goes straight to one attendee when the
 * intent carries a nonzero attendee ID. A background task reads the raw JSON into the static
 * directoryJSON, posts setUpFilters to the UI thread to build the filter drawer, and parses a
 * Directory; onPostExecute then fills the list and computes list subtitles. Closing the filter
 * drawer rebuilds the list from the attendees whose raw JSON text contains a selected key and
 * value, the search view filters the adapter on each keystroke, and a sort dialog reorders it.
 * Much of the state is static (attendee lists, raw JSON, directory, display fields, search flag),
 * so it is shared between instances and kept after this activity finishes.
 */
package com.gallerex.android.webview.directory;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.directories.DisplayFields;
import com.gallerex.android.service.DownloadsEvent;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.Log;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryActivity extends BaseActivity {
    private static final String TAG = "DirectoryActivity";
    /**
     * Stays empty when the activity is recreated from saved state, because only a fresh start
     * reads the intent.
     */
    private String currentDirectoryURL = "";
    /**
     * These static fields are shared by every instance and outlive the activity; onBackPressed
     * clears only part of them, and setUpFilters empties filterKeys before filling it.
     */
    public static List<Attendee> attendeeList;
    /**
     * Filled by filterDirectories from the drawer selections and emptied by Clear All and by
     * leaving the screen; onCreateOptionsMenu compares its size with attendeeList to pick the
     * filter icon color.
     */
    public static List<Attendee> filteredAttendeeList = new ArrayList<>();
    private static ArrayList<String> filterKeys = new ArrayList<String>();
    /**
     * Keys for the extras put on the intent that starts DirectoryDetails; the attendee and display
     * fields go as Gson JSON strings, the full name as a plain string.
     */
    public static  final String CURRENT_ATTENDEE = "current_attendee";
    /**
     * Raw text of the directory file; setUpSubtitles, setUpFilters and filterDirectories each
     * parse it again with org.json instead of reading the parsed directory.
     */
    public static String directoryJSON;
    public static final String DISPLAY_FIELDS = "display_fields";
    public static  final String CURRENT_ATTENDEE_FULLNAME = "current_fullname";

    /**
     * filterNames holds each filter's label and filterValues the text of its "values" entry, index
     * for index with filterKeys and fields.
     */
    private ArrayList<String> filterNames = new ArrayList<>();
    private ArrayList<String> filterValues = new ArrayList<>();
    /**
     * setUpSubtitles adds to this list and only onBackPressed empties it.
     */
    private ArrayList<String> subtitleNames = new ArrayList<>();
    /**
     * Set to false only when the filter JSON fails to parse; onCreateOptionsMenu then hides the
     * filter item.
     */
    private boolean                 showFilterButton = true;
    private DirectoryAdapter mDirectoryAdapter;

    /**
     * Null when the directory file is missing or empty; every list and filter step that needs
     * parsed attendees reads it.
     */
    private static Directory        directory;

    /**
     * Kept from an earlier load when the new directory has no display fields, since it is only
     * overwritten with a non-null value.
     */
    private static DisplayFields    displayFields;
    /**
     * True while the search view is open, so the back key closes the search instead of leaving the
     * screen.
     */
    private static boolean          HIDE_MENU;
    private Gson                    gson;
    /**
     * 0, the intent's default, means show the list; any other value sends the user straight to
     * that attendee's details.
     */
    private int                     currentAttendeeID;
    private LinearLayoutManager     mLayoutManager;
    private Menu                    actionMenu;
    MenuItem                        searchMenuItem;
    /**
     * One JSON object per filter, in the same order as filterNames, so buildItemList can read each
     * filter's "values" array by index.
     */
    private JSONArray               fields = new JSONArray();

    @BindView(R.id.attendee_recycler_view)  RecyclerView mRecyclerView;
    @BindView(R.id.dir_progress)            ProgressBar progressBar;
    @BindView(R.id.search_view)             SearchView mSearchView;
    @BindView(R.id.filter_drawer)           DrawerLayout    filterDrawer;
    @BindView(R.id.filter_recyclerview)     RecyclerView filterRecyclerView;
    @BindView(R.id.closeDrawer)             Button closeDrawerButton;
    @BindView(R.id.clearAll)                Button clearFilters;
    @BindView(R.id.emptyView)               View emptyViewButton;

    /**
     * Replaced with a new adapter each time setUpFilters runs, which drops any drawer state held
     * by the old one.
     */
    private FiltersAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loading starts only on a fresh start; when the activity is recreated from saved state,
        // this method starts no load.
        if (savedInstanceState == null) {
            if (getIntent()!= null) {
                // Read the directory and an optional attendee from the directory out of the intent.
                currentDirectoryURL = getIntent().getStringExtra("directory_url");
                // With the default 0 the list is shown; see initializeAllUIAndData.
                currentAttendeeID = getIntent().getIntExtra("current_directory_attendee", 0);
                asyncPrepareDirectory(currentDirectoryURL);
            }
        }

        filterDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.d(TAG, "!!!!! Drawer closed");
                Context context = getApplicationContext();
                // The filters are applied whenever the drawer closes, whether by the close button,
                // a tap on the empty area or a swipe, using the selections held statically by
                // FilterValuesAdapter.
                filterDirectories(FilterValuesAdapter.getSelectedFiltersList());
                MenuItem filterMenu = actionMenu.findItem(R.id.action_filter);
                // Has the menu built again, from empty, so the filter icon color reflects the new
                // result.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Clear All drops the selections, rebuilds the drawer from the JSON with every value
        // unselected and empties the result; the attendee list itself changes when the drawer
        // closes, where an empty result falls back to the full directory.
        clearFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Clear filters Clicked");
                FilterValuesAdapter.clearSelectedFiltersList();
                setUpFilters();
                filteredAttendeeList.clear();
            }
        });

        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDrawer.closeDrawers();
                Log.d(TAG, "Close Drawer clicked");
            }
        });

        // Tapping the empty area closes the filter drawer.
        emptyViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDrawer.closeDrawers();
                Log.d(TAG, "Search view click");
            }
        });
    }

    private void asyncPrepareDirectory(String directoryURL) {
        // Shown until onPostExecute hides it, whether or not a directory was loaded.
        progressBar.setVisibility(View.VISIBLE);
        new AsyncTask<String, Void, Directory>() {
            @Override
            protected Directory doInBackground(String... params) {
                Log.d(TAG, "URL: "+params[0]);

                // Read off the main thread, since the file may be large.
                directoryJSON = DirectoryUtils.getDirectoryJSONFromFile(params[0]);
                if (directoryJSON != null && !TextUtils.isEmpty(directoryJSON)) {
                    Log.d(TAG, "Directory JSON: " + directoryJSON);

                    // setUpFilters touches views (the filter recycler view, the drawer lock and
                    // the options menu), so it is posted to the UI thread before the parsed
                    // directory is returned.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setUpFilters();
                        }
                    });

                    return DirectoryUtils.getDirectoryFromJSON(directoryJSON);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Directory loadedDirectory) {
                // Kept in the static field, which every later step reads instead of taking the
                // directory as an argument.
                directory = loadedDirectory;
                // Passing null shows the full attendee list, not a filtered one.
                initializeAllUIAndData(null);
                // A missing or empty directory file gives no directory and no subtitles.
                if (directory != null) {
                    // Runs after the list adapter exists; the adapter's list is a shallow copy, so
                    // the subtitles are set on the same Attendee objects it shows.
                    setUpSubtitles();
                }
                progressBar.setVisibility(View.GONE);
            }
        }.execute(directoryURL);
    }

    /**
     * For each attendee, joins the values of the fields named in data.listview_subtitle_fields, in
     * that order, with ", ", skipping absent, empty and "null" values. Example: fields ["company",
     * "title", "city"] with company "Acme", title "" and city "Oslo" give the subtitle "Acme,
     * Oslo". A parse error leaves the remaining attendees without subtitles.
     */
    private void setUpSubtitles() {
        JSONObject json = null;
        try {
            json = new JSONObject(directoryJSON);
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                if (data.has("listview_subtitle_fields")) {
                    JSONArray jsonFields = data.getJSONArray("listview_subtitle_fields");
                    for (int i = 0; i< jsonFields.length(); i++) {
                        Log.d(TAG, "!!!!! subtitle found: "+ jsonFields.getString(i));
                        subtitleNames.add(jsonFields.getString(i));
                    }

                    for (Attendee a : attendeeList) {
                        ArrayList<String> fullStrings = new ArrayList<>();
                        for (int i = 0; i<jsonFields.length();i++) {
                           Map<String, String> attendeeFieldsMap = a.getAllFieldsMap();
                           if (attendeeFieldsMap.containsKey(subtitleNames.get(i))) {
                               String valueString = attendeeFieldsMap.get(subtitleNames.get(i));
                               // A JSON null that was turned into the text "null" is treated like
                               // an empty value.
                               if (!valueString.isEmpty() && !valueString.equals("null")) {
                                   fullStrings.add(valueString);
                               }
                           }
                        }
                        a.setSubtitle(TextUtils.join(", ", fullStrings));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to set up Filters and the Recycler view for Filters
     * If the filters cannot be read, we will hide this button in the Directory menu.
     *
     */
    private void setUpFilters() {
        JSONObject json = null;
        try {
            json = new JSONObject(directoryJSON);
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                // filterNames, filterValues, filterKeys and fields are emptied, then filled in
                // step, one entry per filter key; buildItemList reads index i from each, so they
                // must stay the same length and order.
                filterKeys.clear();
                filterNames.clear();
                filterValues.clear();
                fields = new JSONArray();
                // Without filterable_fields the lists stay empty, the drawer gets an empty adapter
                // and showFilterButton keeps its previous value.
                if (data.has("filterable_fields")) {
                    showFilterButton = true;
                    JSONObject filterFields = data.getJSONObject("filterable_fields");
                    Log.d(TAG, "!!!!! Filters Found: " + filterFields.names().toString());
                    JSONArray jsonArray = filterFields.names();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String keyName = jsonArray.getString(i);
                        Log.d(TAG, "!!!!! Filter Key: " + keyName);
                        if (filterFields.has(keyName)) {
                            JSONObject jsonFields = filterFields.getJSONObject(keyName);
                            // getString throws when "label" or "values" is missing, which sends
                            // control to the catch block and hides the filter item; "values" holds
                            // an array here, so filterValues gets its JSON text, such as
                            // ["US","CA"].
                            filterNames.add(jsonFields.getString("label"));
                            filterValues.add(jsonFields.getString("values"));
                            filterKeys.add(keyName);
                            fields.put(jsonFields);
                        }
                    }
                }

                RecyclerView rv = (RecyclerView) findViewById(R.id.filter_recyclerview);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                // buildItemList returns null when any filter lacks a readable "values" array.
                itemAdapter = new FiltersAdapter(buildItemList());

                rv.setAdapter(itemAdapter);
                rv.setLayoutManager(manager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "$$$$ NO FILTERS FOUND");
            showFilterButton = false;
            // The drawer can no longer be swiped open.
            filterDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            this.invalidateOptionsMenu();
        }
    }

    /**
     * Builds one Filters row per label, pairing the label with its values, read by index from
     * fields and filterKeys; returns null as soon as any filter's values cannot be read.
     */
    private List<Filters> buildItemList() {
        List<Filters> itemList = new ArrayList<>();

        try {
            for (int i = 0; i < filterNames.size(); i++) {
                itemList.add(new Filters(filterNames.get(i),
                         buildSubItemList(fields.getJSONObject(i), filterNames.get(i), filterKeys.get(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return itemList;
    }

    /**
     * Turns each string in the filter's "values" array into an unselected FilterValues that
     * carries its key and label, so a selection later knows which key it filters on. Example: key
     * "country", label "Country" and values ["US", "CA"] give two rows, US and CA. Returns null if
     * the array is missing.
     */
    private List<FilterValues> buildSubItemList(JSONObject fields, String filterName, String keyName) {
        List<FilterValues> subItemList = new ArrayList<>();

        try {
            JSONArray fieldValues = fields.getJSONArray("values");
            Log.d(TAG, "!!!!! --------------------------");

            Log.d(TAG, "!!!!! X = " + fieldValues.toString());

            for (int i = 0; i < fieldValues.length(); i++) {
                Log.d(TAG, "!!!!! Y = " + fieldValues.getString(i));
                subItemList.add(new FilterValues(keyName, filterName, fieldValues.getString(i), false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return subItemList;
    }

    /**
     * Initialize all the UI and Adapter.
     *
     * @param filteredAttendeeList This param is  set if any attendees are selected and if the size is greater than 0.
     */
    private void initializeAllUIAndData(List<Attendee> filteredAttendeeList) {
        // Without a directory (its file missing or empty) the screen stays empty.
        if (directory == null) {
            return;
        }
        // Assumes a parsed directory always has data; a blank or missing name keeps the toolbar's
        // current title.
        final String directoryName = directory.getData().getName();
        if (directoryName != null && !TextUtils.isEmpty(directoryName)) {
            if (getActionBarToolbar() != null) getActionBarToolbar().setTitle(directoryName);
        }

        // The single-attendee path creates no list adapter, so mDirectoryAdapter can stay null;
        // search, sort, back and download events check for that.
        if (currentAttendeeID != 0) {
             initSpecificAttendee();
        } else {
            setUpAttendeesList(filteredAttendeeList);
            // Handle recycler view item clicks
            mDirectoryAdapter.setOnItemClickListener(new DirectoryAdapter.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Attendee clickedDirectoryAttendee = mDirectoryAdapter.getItem(position);
                    Intent intent = new Intent(DirectoryActivity.this, DirectoryDetails.class);
                    Gson gson = new Gson();
                    // The attendee is sent as a Gson JSON string, not as a Parcelable.
                    intent.putExtra(CURRENT_ATTENDEE, gson.toJson(clickedDirectoryAttendee));
                    Log.d(TAG, "Clicked Directory Attendee JSON: " + gson.toJson(clickedDirectoryAttendee));
                    if (displayFields != null) {
                        intent.putExtra(DISPLAY_FIELDS, gson.toJson(displayFields));
                        Log.d(TAG, "Display Fields: " + gson.toJson(displayFields));
                    }

                    // Shared element transitions and getTransitionName exist only from API 21, so
                    // older devices start the details screen without animating the photo and name
                    // views.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ImageView attendeeProfile = (ImageView) view.findViewById(R.id.attendee_profile);
                        TextView fullName = (TextView) view.findViewById(R.id.full_name);


                        Pair<View, String> p1 = Pair.create((View) attendeeProfile, attendeeProfile.getTransitionName());
                        Pair<View, String> p2 = Pair.create((View) fullName, fullName.getTransitionName());
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(DirectoryActivity.this, p1, p2);

                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            });

        }
    }


    /**
     * Function that is called if the Directory button is being called from a specific attendee.
     */
    private void initSpecificAttendee() {
        gson = new Gson();
        // Replaced with the directory's attendees below; the empty list remains only when there is
        // no directory.
        attendeeList = new ArrayList<>();

        if (directory != null) {
            attendeeList = directory.getData().getAttendees();
            if (directory.getData().getDisplayFields() != null) {
                displayFields = directory.getData().getDisplayFields();
            }

            openSpecificAttendee();
        }
    }

    /**
     * Opens the details of the first attendee whose event attendee ID equals currentAttendeeID,
     * building the full name from the first and last names; if none matches, it leaves through the
     * base back handling, which skips the clearing done by this class's onBackPressed.
     */
    private void openSpecificAttendee() {
        for (Attendee a : attendeeList) {
            if (a.getEventAttendeeId().equals(currentAttendeeID)) {
                Intent intent = new Intent(this, DirectoryDetails.class);
                Gson gson = new Gson();
                intent.putExtra(CURRENT_ATTENDEE, gson.toJson(a));
                if (displayFields != null) {
                    intent.putExtra(DISPLAY_FIELDS, gson.toJson(displayFields));
                    Log.d(TAG, "Display Fields: " + gson.toJson(displayFields));
                }
                // Trims both parts and joins them with one space, e.g. " Ana " and "Lee" give "Ana
                // Lee"; as in the list, only an attendee with both names gets a full name.
                if (a.getFirstName() != null && a.getLastName() != null) {
                    a.setFullName(a.getFirstName().trim() + " " + a.getLastName().trim());
                }

                intent.putExtra(CURRENT_ATTENDEE_FULLNAME, a.getFullName());
                intent.putExtra("current_directory_attendee", currentAttendeeID);
                startActivity(intent);
                // Stops at the first match, so a duplicate ID never opens a second screen.
                return;
            }
        }
        Log.d(TAG, "Attendee not found in directory, returning to previous page");
        super.onBackPressed();
    }

    /**
     * Function to set up the list of attendees we have in the directory.
     */
    private void setUpAttendeesList(List<Attendee> filteredAttendees) {
        Log.d(TAG, "!!!!! Setting up attendees list");

        // A new Gson is made on each rebuild; the list is built again from scratch each time.
        gson = new Gson();
        attendeeList = new ArrayList<>();
        if (directory != null) {

            // QUESTION: Does the above directory variable hold a filtered list or entire list?
            if (filteredAttendees != null && filteredAttendees.size() > 0) {
                attendeeList = filteredAttendees;
            } else {
                attendeeList = directory.getData().getAttendees();
            }

            if (directory.getData().getDisplayFields() != null) {
                displayFields = directory.getData().getDisplayFields();
                for (Attendee a : attendeeList) {
                }
            }

            mRecyclerView.setHasFixedSize(true);
            // A new layout manager is attached on each rebuild, which resets the scroll position.
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter sorts the list it gets in place, so it gets a copy: filterDirectories
            // walks the directory's attendees in the order of the JSON array.
            mDirectoryAdapter = new DirectoryAdapter(new ArrayList<>(attendeeList));
            mRecyclerView.setAdapter(mDirectoryAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // While searching, back clears the search text filter and closes the search view instead
        // of leaving.
        if (HIDE_MENU) {
            if (mDirectoryAdapter != null) mDirectoryAdapter.getFilter().filter("");
            hideSearchView();
        } else {
            //If the activity ends, remove all saved data
            mRecyclerView.removeAllViewsInLayout();
            mRecyclerView.removeAllViews();

            // Clears only the filter and subtitle state; attendeeList, directoryJSON, directory
            // and displayFields stay in their static fields after this activity ends.
            filteredAttendeeList.clear();
            subtitleNames.clear();
            FilterValuesAdapter.clearSelectedFiltersList();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_directory, menu);
        // Kept so the drawer listener can look up menu items; it is set again each time
        // invalidateOptionsMenu rebuilds the menu.
        actionMenu = menu;

        searchMenuItem = menu.findItem(R.id.action_search);

        if (showFilterButton) {
            MenuItem filterItem = menu.findItem(R.id.action_filter).setIcon(
                                  new IconDrawable(this, FontAwesomeIcons.fa_filter)
                                  .colorRes(R.color.app_white).actionBarSize());
            // After a filter that matched at least one attendee, both names point to one list, so
            // the sizes match and the icon takes the selected color; with no match, attendeeList
            // is the full directory while the result is empty, so it stays white. Example: a match
            // of 30 of 120 attendees gives 30 and 30, so the icon shows the selected color.
            if (filteredAttendeeList != null && attendeeList != null &&
                filteredAttendeeList.size() == attendeeList.size()) {
                Log.d(TAG, "!!!!! setting color to black");
                actionMenu.findItem(R.id.action_filter).setIcon(
                           new IconDrawable(this, FontAwesomeIcons.fa_filter)
                           .colorRes(R.color.filter_item_selected).actionBarSize());
            }
        } else {
            menu.findItem(R.id.action_filter).setVisible(false);
        }

        menu.findItem(R.id.action_sort).setIcon(
                new IconDrawable(this, FontAwesomeIcons.fa_sort_alpha_desc)
                .colorRes(R.color.app_white).actionBarSize());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar's up arrow through onBackPressed, so it too closes an open
                // search first.
                DirectoryActivity.this.onBackPressed();
                return true;
            case R.id.action_filter:
                setUpFiltersSideNav();
                return true;
            case R.id.action_search:
                setupSearchView();
                return true;
            case R.id.action_sort:
                displaySortDialog();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Function to show the search view in the action bar.
     */
    private void setupSearchView() {
        // Makes the next back press close the search instead of leaving the screen.
        HIDE_MENU = true;
        mSearchView.setVisibility(View.VISIBLE);
        // The search menu item stays hidden until hideSearchView shows it again.
        searchMenuItem.setVisible(false);

        /**
         * Modifying the text color in the search box.
         */
        EditText searchEditText = (EditText) mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setBackgroundColor(Color.parseColor("#FFFFFF"));
            searchEditText.setTextColor(Color.parseColor("#000000"));
            searchEditText.setHintTextColor(getResources().getColor(R.color.dialog_background));
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Uses the searchable configuration registered for this activity's own component.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Opens the field expanded and ready for typing instead of as an icon.
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(getString(R.string.search_hint));

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Search view click");
            }
        });
        // Handling search queries after submit
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mSearchView.clearFocus();
                return true;
            }

            // Handling search queries while the user types
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, so submit only needs to hide the keyboard. A screen
                // without a directory has no list to filter.
                if (mDirectoryAdapter != null) mDirectoryAdapter.getFilter().filter(newText);
                return true;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (mDirectoryAdapter != null) mDirectoryAdapter.getFilter().filter("");
                hideSearchView();
                // Returning false lets SearchView also run its default close handling.
                return false;
            }
        });
    }

    private void hideSearchView() {
        // Resets the flag so the back key leaves the screen again.
        HIDE_MENU = false;
        mSearchView.setVisibility(View.GONE);
        searchMenuItem.setVisible(true);
    }

    /**
     * Function to show a small dialog box with menu items to sort the recycler view by.
     */

    private void displaySortDialog() {
        Log.d(TAG, "displaySortDialog");
        AlertDialogUtils.showAlertDialogWithMenuItems(this, "Sort", new String[]{"First Name", "Last Name"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index is passed as the order code: 0 sorts by first name, 1 by last
                // name; the adapter check covers the single-attendee path, which has no list.
                if (which == 0) {
                    Log.d(TAG, "First Name clicked");
                    if (mDirectoryAdapter != null) mDirectoryAdapter.updateListOrder(which);
                } else if (which == 1) {
                    Log.d(TAG, "Last Name clicked");
                    if (mDirectoryAdapter != null) mDirectoryAdapter.updateListOrder(which);
                }
            }
        });
    }

    private void setUpFiltersSideNav() {
        if (filterDrawer != null) {
            // Opens the drawer at the end edge; closing it applies the selections through the
            // listener set in onCreate.
            filterDrawer.openDrawer(Gravity.END);
        }
    }

    @Override
    protected void onConnectionChange(ConnectionQuality quality) {
        //NOOP
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "!!!!!onResume");
    }

    private static List<Attendee> getAttendeeList(){
        return attendeeList;
    }

    /**
     * For each selected filter entry, walks the raw JSON attendees array and the parsed attendee
     * list side by side by index and tests whether that attendee's JSON text contains the key and
     * value, in quoted, escaped or unquoted form. Entries marked selected add the attendee once;
     * unselected entries remove it, and entries are applied in list order. Selected values
     * therefore combine as a union: country US and country CA together keep the attendees of
     * either country.
     */
    private void filterDirectories(ArrayList<SelectedFilters> selectedFiltersList) {
        filterKeys.clear();
        filterNames.clear();
        filterValues.clear();
        // The result starts empty on each call, so it reflects only the current selections.
        filteredAttendeeList.clear();

        Gson gson = new Gson();
        Log.d(TAG, "!!!!! Filter size = " + selectedFiltersList.size());

        for (int i = 0; i < selectedFiltersList.size(); i++) {
            Log.d(TAG, "!!!!! Filter By: " + selectedFiltersList.get(i).getFilterKeyName()+" = " + selectedFiltersList.get(i).getSubItemTitle());
            JSONObject json = null;
            try {
                // The raw JSON is parsed again for every selected entry; a parse error skips only
                // that entry.
                json = new JSONObject(directoryJSON);
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("attendees")) {
                        JSONArray attendeeArray = data.getJSONArray("attendees");
                        // Reset to the full directory on each pass, so the index x lines up with
                        // attendeeArray.
                        attendeeList = directory.getData().getAttendees();
                        Log.d(TAG, "!!!!! getAttendeeList size = " + attendeeList.size());

                        int x = 0;
                        for (Attendee a : attendeeList) {
                            // Example: key "country" and value "US" look for "country":"US" in the
                            // attendee's JSON text, for \"country\":\"US\" in its escaped form,
                            // and for \"country\":US without quotes.
                            String filterString = "\"" + selectedFiltersList.get(i).getFilterKeyName() + "\":\"" + selectedFiltersList.get(i).getSubItemTitle()+"\"";
                            // how do we make sure the filter selected is the right value corresponding to the right key name ? TODO

                            String newFilterString = "\\\""+selectedFiltersList.get(i).getFilterKeyName() + "\\\":\\\"" + selectedFiltersList.get(i).getSubItemTitle()+"\\\"";

                            String tempString = "\\\""+selectedFiltersList.get(i).getFilterKeyName() + "\\\":" + selectedFiltersList.get(i).getSubItemTitle();

                            // An attendee entry that is a JSON object is read as its compact JSON
                            // text, which is what the contains checks search.
                            String attendeeValuesString = attendeeArray.getString(x);

                            if (attendeeValuesString.contains(filterString)  ||
                                attendeeValuesString.contains(newFilterString) ||
                                attendeeValuesString.contains(tempString)) {
                                Log.d(TAG, "!!!!! Attendees Found: " + attendeeArray.getString(x));

                                Log.d(TAG, "!!!!!! AttendeeList size = " + attendeeList.size());

                                Log.d(TAG, "!!!!! isSelected = " + selectedFiltersList.get(i).isSelected());

                                if (!selectedFiltersList.get(i).isSelected())  {
                                    Log.d(TAG, "!!!!! removing attendee from list");
                                    filteredAttendeeList.remove(a);
                                } else {
                                    Log.d(TAG, "!!!!! adding attendee to list");
                                    // The contains check keeps an attendee from being added twice
                                    // when it matches more than one selected value.
                                    if (!filteredAttendeeList.contains(a)) filteredAttendeeList.add(a);
                                }
                            }
                            x++;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }//end of for loop

        Log.d(TAG, "!!!!! --------------------");
        Log.d(TAG, "!!!!! Filtered Attendee size " + filteredAttendeeList.size());
        for (Attendee a : filteredAttendeeList) {
            Log.d(TAG, "!!!!! Filtered Attendee size " + a.toString());
        }

        // Rebuilds the list from the filtered attendees, or from the whole directory when nothing
        // matched.
        if (filteredAttendeeList.size() > 0) {
            initializeAllUIAndData(filteredAttendeeList);
        } else {
            // Consider this case to be showing all the filteres - example: if user first selected all and the un selects
            Log.d(TAG, "!!!!! No filters selected - resetting ");
            initializeAllUIAndData(null);
        }
    }

    /**
     * Otto event subscriber that receives the current state of a file download.
     * On progress the respective row is notified so that its UI can be updated.
     *
     * @param event The downloads event which carries the status & index value of the row
     */
    @Subscribe
    public void downloadStatusEvent(final DownloadsEvent event) {
        Log.d(TAG, "Received Downloads Event: " + String.valueOf(event.status));
        // Only status 1 is handled, and an index of -1 names no row; the change notice is posted
        // to the UI thread because the event is delivered on the thread that posted it.
        if (event.status == 1) {
            if (mDirectoryAdapter != null && event.index != -1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDirectoryAdapter.notifyItemChanged(event.index);
                    }
                });
            }
        }
    }
}
