/*
 * Shows an event directory's attendees as a list of connections, lets the user filter that list by
 * tags, and sends the user's own tag changes to the server. onCreate takes a directory URL from
 * the intent, and an AsyncTask reads and parses the directory file in the background.
 * onPostExecute sets up the filter, personal and attendee RecyclerViews and the current user, then
 * checkWaldoData picks the attendee source: a Waldo endpoint called through Retrofit when enabled,
 * otherwise the directory's own attendee list. Each load path ends in filterAttendeesByTags, which
 * stores the tag selection in preferences; setUpFilterTagRecyclerView restores it on the next
 * load. The methods share directory, allTags, allAttendeeList, currentUserAttendee and gson, and
 * gson exists only once initializeAllUIAndData has run.
 */
package com.gallerex.android.webview.directory;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.PaperlessAPI;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.directories.DisplayField;
import com.gallerex.android.api.model.directories.DisplayFields;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectionsActivity extends BaseActivity {
    private static final String TAG = "ConnectionsActivity";

    /**
     * Raw directory text, written by the background task and read only there.
     */
    private String directoryJSON = "";
    /**
     * Stays null when the file text is null or empty; initializeAllUIAndData then sets up nothing
     * and checkWaldoData returns at once.
     */
    private Directory directory;
    /**
     * Created in initializeAllUIAndData, so user parsing, tag restore, list clicks and filtering
     * all depend on that step having run.
     */
    private Gson gson;

    /**
     * Full attendee set that filtering starts from, replaced by the local list or a Waldo
     * response; while it is null, filterAttendeesByTags does nothing.
     */
    private List<Attendee> allAttendeeList;
    /**
     * Replaced by the directory's tag list on load; fills both tag adapters and is passed to
     * createAttendeeTags for each attendee.
     */
    private List<Tag> allTags = new ArrayList<>();
    private FilterTagAdapter filterTagAdapter;
    private FlexboxLayoutManager flexboxLayoutManager;
    private ConnectionsListAdapter connectionsListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Selected tags keyed by tag key; those keys are looked up in each attendee's field map when
     * filtering.
     */
    private Map<String, Tag> selectedFilterTags;
    private String currentDirectoryURL = "";
    private String currentAttendeeDataJSON = "";
    /**
     * Parsed from the attendee JSON in preferences and null until one is stored; its id goes to
     * Waldo and its tags preselect the personal panel.
     */
    private Attendee currentUserAttendee;

    @BindView(R.id.swiperefresh_connections)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.connection_filter_container)
    LinearLayout connectionFilterContainer;

    @BindView(R.id.filter_tag_recycler_view)
    RecyclerView filterTagsRecyclerView;

    @BindView(R.id.personal_tag_recycler_view)
    RecyclerView personalTagsRecyclerView;

    @BindView(R.id.connections_list_recycler_view)
    RecyclerView connectionsListRecyclerView;

    @BindView(R.id.connections_sub_title)
    TextView connectionsTitle;

    @BindView(R.id.tags_selected)
    TextView selectedTags;

    @BindView(R.id.tags_current)
    TextView currentSelectedTags;

    @BindView(R.id.select_tags_btn)
    Button selectTagsButton;

    @BindView(R.id.full_name)
    TextView userFullName;

    @BindView(R.id.personal_full_name)
    TextView personalFullName;

    @BindView(R.id.personal_user_image)
    ImageView personalImageView;

    @BindView(R.id.connection_personal_container)
    LinearLayout personalTagsContainer;

    @BindView(R.id.connection_user_image)
    ImageView profileImage;

    /**
     * Kept in a field so the personal clear action can reattach the same layout manager.
     */
    private FlexboxLayoutManager personalTagsLayoutManager;
    private FilterTagAdapter personalTagsAdapter;

    /**
     * Bandwidth changes are not acted on here.
     */
    @Override
    protected void onConnectionChange(ConnectionQuality bandwidthState) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connections);

        //Set action bar settings
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loading runs on every start, also when the activity is recreated (after a rotation),
        // since nothing of the directory is kept in the saved state.
        if (getIntent() != null) {
            // The extra is read as is; a missing "directory_url" passes null to the background
            // task.
            currentDirectoryURL = getIntent().getStringExtra("directory_url");
            asyncPrepareDirectory(currentDirectoryURL);
        }

        // Pull to refresh reruns only the source choice and filtering; the directory file, the tag
        // adapters and the current user are not reloaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkWaldoData();
            }
        });

    }

    //Load and parse the directory off the main thread
    private void asyncPrepareDirectory(String url) {
        // The spinner stays on until the attendees from Waldo or the local list are shown.
        swipeRefreshLayout.setRefreshing(true);
        // The varargs parameter hides the method's url argument; url[0] is the value given to
        // execute.
        new AsyncTask<String, Void, Directory>() {
            @Override
            protected Directory doInBackground(String... url) {
                Log.d(TAG, "URL: " + url[0]);
                directoryJSON = DirectoryUtils.getDirectoryJSONFromFile(url[0]);
                // Null or empty text gives a null Directory, so onPostExecute sets up nothing.
                if(directoryJSON != null && !TextUtils.isEmpty(directoryJSON)) {
                    Log.d(TAG, "Directory JSON: " + directoryJSON);
                    return DirectoryUtils.getDirectoryFromJSON(directoryJSON);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Directory directory) {
                // onPostExecute runs on the main thread, so the view setup that follows can touch
                // the UI.
                ConnectionsActivity.this.directory = directory;
                initializeAllUIAndData();
            }
        }.execute(url);
    }

    private void initializeAllUIAndData() {
        gson = new Gson();
        if(directory != null) {
            allTags = directory.getData().getTagList();
            String title = directory.getData().getName();
            if(title != null && !TextUtils.isEmpty(title)) {
                if (getActionBarToolbar() != null) {
                    getActionBarToolbar().setTitle(title);
                }
            }
            // allTags must be set before these steps, which fill the tag adapters and link tags to
            // the current user; checkWaldoData runs last because it needs connectionsListAdapter
            // and the current user's id.
            setUpFilterTagRecyclerView();
            setUpPersonalTagsRecyclerView();
            setUpConnectionsListRecyclerView();
            setUpCurrentUserData();
            checkWaldoData();
        }
    }

    /**
     * Chooses where attendees come from; called once after setup and again on every pull to
     * refresh.
     */
    private void checkWaldoData() {
        if(directory == null) {
            return;
        }
        if(directory.getData() == null) {
            return;
        }
        boolean isWaldoEnabled = directory.getData().isEnabledWaldo();
        String waldoURL = directory.getData().getWaldoEndpoint();
        // Waldo is used only when its flag is true and the endpoint is non-empty. The local path
        // runs synchronously, so the spinner stops here; on the Waldo path the callbacks stop it.
        if(isWaldoEnabled && waldoURL != null && !TextUtils.isEmpty(waldoURL)) {
            Log.d(TAG, "Waldo Enabled: " + directory.getData().isEnabledWaldo());
            Log.d(TAG, "Waldo URL: " + directory.getData().getWaldoEndpoint());
            Log.d(TAG, "Load Connections from Waldo");
            setUpConnectionsListFromWaldo(waldoURL);
        } else{
            Log.d(TAG, "Load connections from locally");
            setUpConnectionsListLocal();
            filterAttendeesByTags();
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also called after a personal tag update, so the header and stored tags follow the server's
     * copy of the user.
     */
    private void setUpCurrentUserData() {
        //Get Current User Data
        currentAttendeeDataJSON = PrefUtils.getPrefCurrentEventAttendeeJson(this);
        if(currentAttendeeDataJSON != null && !TextUtils.isEmpty(currentAttendeeDataJSON)) {
            //Store the gson into attendee object
            currentUserAttendee = gson.fromJson(currentAttendeeDataJSON, Attendee.class);
            //Update the Attendee Map Fields
            currentUserAttendee.setAllFieldsMap(DirectoryUtils.addAllFieldsMapForAttendee(currentAttendeeDataJSON));
            DirectoryUtils.createAttendeeTags(currentUserAttendee, allTags);
        }
        // With no stored JSON the field keeps its previous value, null on first load, and the
        // header is left as it was.
        if(currentUserAttendee == null) {
            return;
        }

        //update image profile image
        String imageUrl = (String) currentUserAttendee.getUserAvatarUrl();
        if(imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            // Both header images load the same URL, fitted to the view, with the default graphic
            // shown if the load fails.
            Picasso.with(this).load(imageUrl).fit().error(R.drawable.default_user_graphic).into(profileImage);
            Picasso.with(this).load(imageUrl).fit().error(R.drawable.default_user_graphic).into(personalImageView);
        }

        //Update current user full names
        String firstName = currentUserAttendee.getFirstName();
        String lastName = currentUserAttendee.getLastName();
        // The name is shown only when both parts are non-empty; first "Ana" with an empty last
        // name leaves both views unchanged.
        if(firstName != null && !TextUtils.isEmpty(firstName) && lastName != null && !TextUtils.isEmpty(lastName)) {
            userFullName.setText(firstName + " " + lastName);
            personalFullName.setText(firstName + " " + lastName);
        } else {
            Log.d(TAG, "No first or last name");
        }
    }

    //Filter Mode Buttons click
    @Nullable
    @OnClick(R.id.select_tags_btn)
    public void selectTagsButtonClick() {
        // Opens filter mode; the list is hidden until Done is pressed.
        Log.d(TAG, "Select tags button onclick");
        toggleConnectionFilteredViews(true);

    }

    @Nullable
    @OnClick(R.id.selection_done_btn)
    public void selectionDoneButtonClick() {
        // Leaving filter mode refreshes the main label and applies the selection, which also
        // stores it in preferences.
        Log.d(TAG, "Selection done button onclick");
        toggleConnectionFilteredViews(false);
        updateTotalSelectedTagsCount();
        filterAttendeesByTags();
    }

    /**
     * True hides the select button (INVISIBLE keeps its space), shows the filter panel and hides
     * the list; false does the reverse and removes the panel from layout.
     */
    private void toggleConnectionFilteredViews(boolean isFilterMode) {
        selectTagsButton.setVisibility(isFilterMode ? View.INVISIBLE : View.VISIBLE);
        connectionFilterContainer.setVisibility(isFilterMode ? View.VISIBLE : View.GONE);
        connectionsListRecyclerView.setVisibility(isFilterMode ? View.GONE : View.VISIBLE);
    }

    @Nullable
    @OnClick(R.id.clear_selection_btn)
    public void clearSelectionButtonClick() {
        Log.d(TAG, "Clear selection button onclick");
        //Clear all selections
        if(filterTagAdapter != null && filterTagsRecyclerView != null) {
            filterTagAdapter.clearAllSelections();
            filterTagsRecyclerView.setAdapter(null);
            filterTagsRecyclerView.setLayoutManager(null);
            filterTagsRecyclerView.setAdapter(filterTagAdapter);
            filterTagsRecyclerView.setLayoutManager(flexboxLayoutManager);
            filterTagAdapter.notifyDataSetChanged();
        }
        updateCurrentSelectedTagsCount();
        updateTotalSelectedTagsCount();
    }

    /**
     * Label inside the filter panel, updated on each tag click: 1 gives "1 tag selected", 0 or 3
     * give "0 tags selected" and "3 tags selected".
     */
    private void updateCurrentSelectedTagsCount() {
        if(filterTagAdapter != null) {
            int tagCount = filterTagAdapter.selectedTagsCount();
            String tagsStr = String.valueOf(tagCount);
            tagsStr += tagCount == 1 ? " tag" : " tags";
            tagsStr += " selected";
            currentSelectedTags.setText(tagsStr);
        }
    }

    /**
     * Same text as the panel label, but for the main-screen label, updated only on Done, clear and
     * after filtering.
     */
    private void updateTotalSelectedTagsCount() {
        if(filterTagAdapter != null) {
            int tagCount = filterTagAdapter.selectedTagsCount();
            String tagsStr = String.valueOf(tagCount);
            tagsStr += tagCount == 1 ? " tag" : " tags";
            tagsStr += " selected";
            selectedTags.setText(tagsStr);
        }
    }

    /**
     * Tag picker used for filtering; clicks only change the in-panel count, and the list changes
     * when Done is pressed.
     */
    private void setUpFilterTagRecyclerView() {
        filterTagsRecyclerView.setHasFixedSize(true);
        flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        filterTagsRecyclerView.setLayoutManager(flexboxLayoutManager);

        filterTagAdapter = new FilterTagAdapter();
        filterTagAdapter.setFilterMode(true);
        filterTagsRecyclerView.setAdapter(filterTagAdapter);
        filterTagAdapter.setOnItemClickListener(new FilterTagAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position, such as RecyclerView's NO_POSITION of -1, is ignored.
                if(position >= 0) {
                    Tag tag = filterTagAdapter.getItem(position);
                    Log.d(TAG, "Clicked Tag: " + tag.toString());
                    Log.d(TAG, "Selected Count: " + filterTagAdapter.selectedTagsCount());
                    updateCurrentSelectedTagsCount();
                }
            }
        });

        // Starts empty and is replaced from the adapter's selection in filterAttendeesByTags.
        selectedFilterTags = new HashMap<>();

        if(allTags != null) {
            if(allTags.size() > 0) {
                for (Tag t :
                        allTags) {
                    Log.d(TAG, "TAG: " + t.toString());
                }
                // With a null or empty tag list the adapter stays empty.
                filterTagAdapter.updateListItems(allTags);
            }
        }

        //Get previous filter tags
        String previousSelectedTagList = PrefUtils.getPrefFilterTags(this);
        if(previousSelectedTagList != null && !TextUtils.isEmpty(previousSelectedTagList)) {
            Type type = new TypeToken< List < Tag >>() {}.getType();
            List<Tag> selectedTagList = gson.fromJson(previousSelectedTagList, type);
            filterTagAdapter.addDefaultSelections(selectedTagList);
        }
    }

    /**
     * Tag picker for the user's own tags, without filter mode; each click is sent to the server at
     * once.
     */
    private void setUpPersonalTagsRecyclerView() {
        personalTagsRecyclerView.setHasFixedSize(true);
        personalTagsLayoutManager = new FlexboxLayoutManager(this);
        personalTagsLayoutManager.setFlexDirection(FlexDirection.ROW);
        personalTagsRecyclerView.setLayoutManager(personalTagsLayoutManager);

        personalTagsAdapter = new FilterTagAdapter();
        personalTagsRecyclerView.setAdapter(personalTagsAdapter);
        personalTagsAdapter.setOnItemClickListener(new FilterTagAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(position >= 0) {
                    Tag tag = personalTagsAdapter.getItem(position);
                    Log.d(TAG, "Personal Clicked Tag: " + tag.toString());
                    Log.d(TAG, "Selected Count: " + personalTagsAdapter.selectedTagsCount());
                    List<Tag> tagList = new ArrayList<>();
                    tagList.add(tag);
                    // The clicked view's selected state after the click decides the value:
                    // selected sends "Yes", deselected sends "No", for a one-tag list.
                    updateConnectionTag(tagList, view.isSelected());
                }
            }
        });

        if(allTags != null) {
            if(allTags.size() > 0) {
                for (Tag t :
                        allTags) {
                    Log.d(TAG, "TAG: " + t.toString());
                }
                personalTagsAdapter.updateListItems(allTags);
            }
        }

    }

    /**
     * Tapping an attendee opens DirectoryDetails with the attendee as JSON and, when present, the
     * directory's display fields.
     */
    private void setUpConnectionsListRecyclerView() {
        connectionsListRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        connectionsListRecyclerView.setLayoutManager(linearLayoutManager);

        connectionsListAdapter = new ConnectionsListAdapter();
        connectionsListRecyclerView.setAdapter(connectionsListAdapter);
        connectionsListAdapter.setOnItemClickListener(new ConnectionsListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Attendee selectedAttendee =  connectionsListAdapter.getItem(position);
                Intent intent = new Intent(ConnectionsActivity.this, DirectoryDetails.class);
                intent.putExtra("current_attendee", gson.toJson(selectedAttendee));
                Log.d(TAG, "Clicked Directory Attendee JSON: " + gson.toJson(selectedAttendee));

                //Add display fields
                DisplayFields displayFields = directory.getData().getDisplayFields();
                if(displayFields != null) {
                    intent.putExtra("display_fields", gson.toJson(displayFields));
                }

                startActivity(intent);
            }
        });
    }

    //Set up connections list from local json
    private void setUpConnectionsListLocal() {
        // Replaces allAttendeeList with the directory's attendees. Adapter and title change only
        // when the list is non-empty; an empty list still reaches the adapter through the
        // filterAttendeesByTags call that follows, while a null one leaves filtering idle.
        if(directory != null) {
            allAttendeeList = this.directory.getData().getAttendees();

            if(allAttendeeList != null && allAttendeeList.size() > 0) {
                for (Attendee a :
                        allAttendeeList) {
                    // Links each attendee to matching entries of allTags before the list is shown.
                    DirectoryUtils.createAttendeeTags(a, allTags);
                }
                connectionsListAdapter.updateListItems(allAttendeeList);
                String title = getResources().getString(R.string.all_connections);
                connectionsTitle.setText(title);
            }
        }
    }

    //Get Metadata from the waldo endpoint
    private void setUpConnectionsListFromWaldo(String waldoURL) {

        // Built with the stored user token.
        PaperlessAPI service = RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this));

        //set up query fields
        Map<String, String> queryFields = new HashMap<>();
        // time_since is the directory's last update in seconds. Without a stored current attendee
        // the attendee id is sent empty.
        queryFields.put("event_attendee_id", currentUserAttendee != null ? String.valueOf(currentUserAttendee.getEventAttendeeId()) : "");
        // Taken from the directory's last update, in seconds.
        queryFields.put("time_since", String.valueOf(directory.getData().getLastUpdatedFromSeconds()));

        // Field keys gathered from the display fields and the first attendee, with duplicates
        // removed by the set; they are logged below. On the first load allAttendeeList is still
        // null, so only display-field keys are collected.
        Set<String> values = new HashSet<>();

        //Add from the display fields list
        DisplayFields displayFields = directory.getData().getDisplayFields();
        if(displayFields != null && displayFields.getFields() != null) {
            for(DisplayField df: displayFields.getFields()) {
                String key = df.getKey();
                // Empty keys and the literal text "null" in any case are skipped.
                if(key != null && !TextUtils.isEmpty(key) && !key.equalsIgnoreCase("null")) {
                    values.add(df.getKey());
                }

            }
        }

        //Add from the directory attendee fields list
        if(allAttendeeList != null && allAttendeeList.size() > 0) {
            // Keys come from the first attendee's field map only.
            for (String key :
                    allAttendeeList.get(0).getAllFieldsMap().keySet()) {
                values.add(key);
            }
        }

        Log.d(TAG, "Fields Keys: " +  TextUtils.join(",",  values));

        // Retrofit on Android runs these callbacks on the main thread, so they update views
        // directly.
        service
                .getDirectoryFromWaldo(waldoURL, queryFields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "Waldo onResponse");

                // A null body, an unreadable body or a rejected response all fall back to the
                // local list; filtering and stopping the spinner then run in every case.
                if(response != null && response.body() != null ) {
                    try {
                        // string() reads the whole body once.
                        String responseBodyStr = response.body().string();
                        if(!handleWaldoDirectoryResponse(responseBodyStr)) {
                            setUpConnectionsListLocal();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        setUpConnectionsListLocal();
                    }

                } else {
                    setUpConnectionsListLocal();
                }
                filterAttendeesByTags();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Waldo onFailure");
                setUpConnectionsListLocal();
                filterAttendeesByTags();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns true only when the JSON has a "status" of "success" in any case and yields at least
     * one attendee; only then are allAttendeeList, the adapter and the "nearby" title replaced.
     * For {"status":"error"} or malformed JSON it returns false and the caller loads the local
     * list.
     */
    private boolean handleWaldoDirectoryResponse(String directoryResponse) {
        boolean successResponse = false;
        if(directoryResponse != null && !TextUtils.isEmpty(directoryResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(directoryResponse);
                if(jsonObject.has("status")) {
                    if(jsonObject.getString("status").equalsIgnoreCase("success")) {
                        List<Attendee> responseDirectoryList = DirectoryUtils.createAttendeesListWithAllFieldsMap(directoryResponse);
                        if(responseDirectoryList != null && responseDirectoryList.size() > 0) {
                            for (Attendee a :
                                    responseDirectoryList) {
                                Log.d(TAG, "Waldo Attendee: " + a.toString());
                                DirectoryUtils.createAttendeeTags(a, allTags);
                            }
                            allAttendeeList = responseDirectoryList;
                            connectionsListAdapter.updateListItems(allAttendeeList);
                            String title = getResources().getString(R.string.nearby_connections);
                            connectionsTitle.setText(title);
                            successResponse = true;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return successResponse;
    }

    /**
     * Does nothing until both the tag adapter and an attendee list exist. With no tag selected it
     * shows every attendee and clears the stored filter.
     */
    private void filterAttendeesByTags() {
        if(filterTagAdapter != null && allAttendeeList != null) {
            selectedFilterTags = filterTagAdapter.getSelectedTagsMap();
            if(selectedFilterTags == null || selectedFilterTags.isEmpty()) {
                connectionsListAdapter.updateListItems(allAttendeeList);
                PrefUtils.setPrefFilterTags(this, null);
                return;
            }

            List<Tag> selectedTags = new ArrayList<>(selectedFilterTags.values());

            if(selectedTags.size() > 0) {
                //Store tags in preferences for later access
                Type type = new TypeToken<List<Tag>>(){}.getType();
                // The selection is saved as a JSON List<Tag> for setUpFilterTagRecyclerView to
                // restore.
                PrefUtils.setPrefFilterTags(this, gson.toJson(selectedTags, type));
            }
            // An attendee is kept when any selected key maps to "yes" in any case. With keys a and
            // b, a="No", b="Yes" is kept, while a="" with no b is dropped; break adds each
            // attendee at most once.
            List<Attendee> filteredList = new ArrayList<>();
            for (Attendee a :
                    allAttendeeList) {
                Map<String, String> attendeeMap = a.getAllFieldsMap();
                for(String fieldKey: selectedFilterTags.keySet()) {
                    if(attendeeMap.containsKey(fieldKey)) {
                        String value = attendeeMap.get(fieldKey);
                        if(value != null && !TextUtils.isEmpty(value)) {
                            if(value.equalsIgnoreCase("yes")) {
                                //Add Attendee to the filtered list and break, don't look for other tags
                                filteredList.add(a);
                                Log.d(TAG, "Found Attendee: " + a.toString());
                                break;
                            }
                        }
                    }
                }
            }

            // The adapter gets the filtered copy while allAttendeeList stays complete, so the next
            // filter starts from all attendees again.
            connectionsListAdapter.updateListItems(filteredList);
            updateTotalSelectedTagsCount();
            updateCurrentSelectedTagsCount();
        }
    }

    //Personal tag views and output calls (no filters, just updating server with tag changes)
    @OnClick(R.id.personal_tags_btn)
    public void updateUserTagsClick() {
        //Show the personal user tags
        personalTagsContainer.setVisibility(View.VISIBLE);
        //Set all tags for current user
        if(personalTagsAdapter != null && currentUserAttendee != null) {
            // Resets the selection to the current user's stored tags each time the panel opens;
            // before a user is loaded the panel opens without this reset.
            personalTagsAdapter.clearAllSelections();
            personalTagsAdapter.addDefaultSelections(currentUserAttendee.getAttendeeTagsList());
        }
    }

    /**
     * Only hides the panel; each tag change was already sent when it was clicked.
     */
    @OnClick(R.id.personal_selection_done_btn)
    public void personalSelectionTagsDoneClick() {
        //Hide the personal tags container
        personalTagsContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.personal_clear_selection_btn)
    public void personalClearSelectionClick() {
        Log.d(TAG, "Personal Clear selection button onclick");
        // The selected tags are collected before the selections are cleared, and each is sent as
        // "No" to remove it from the user. Before the directory has loaded there are no tags.
        if(personalTagsAdapter == null) {
            return;
        }
        // Copied into a new list before clearSelections empties the adapter's map.
        List<Tag> tagToDelete = new ArrayList<>(personalTagsAdapter.getSelectedTagsMap().values());
        updateConnectionTag(tagToDelete, false);
        //Clear all selections
        if(personalTagsAdapter != null && personalTagsRecyclerView != null) {
            personalTagsAdapter.clearAllSelections();
            personalTagsRecyclerView.setAdapter(null);
            personalTagsRecyclerView.setLayoutManager(null);
            personalTagsRecyclerView.setAdapter(personalTagsAdapter);
            personalTagsRecyclerView.setLayoutManager(personalTagsLayoutManager);
            personalTagsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends one request where each tag becomes a query field "data[key]" set to "Yes" or "No";
     * removing k1 and k2 gives data[k1]=No and data[k2]=No. Tags with the same key collapse to one
     * field, and an empty list sends none.
     */
    private void updateConnectionTag(List<Tag> tagList, boolean addTag) {
        PaperlessAPI service = RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this));
        // The current event id from preferences is passed as the request URL.
        String url = PrefUtils.getPrefCurrentEventId(this);
        HashMap<String, String> queryFields = new HashMap<>();

        for(Tag tag : tagList) {
            String key = "data[" + tag.getKey() + "]";
            queryFields.put(key, addTag ? "Yes" : "No");
        }

        service.updateUserConnectionsTags(url, queryFields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With no body nothing changes, and failures in onFailure are ignored.
                if(response == null || response.body() == null) {
                    return;
                }
                try {
                    String responseBodyStr = response.body().string();
                    if(responseBodyStr != null && !TextUtils.isEmpty(responseBodyStr)) {
                        JSONObject jsonObject = new JSONObject(responseBodyStr);
                        if(jsonObject.has("data")) {
                            String dataValue = jsonObject.getString("data");
                            Log.d(TAG, "Data: " + dataValue);
                            // The returned "data" value is stored as the current attendee JSON,
                            // and setUpCurrentUserData reparses it so the header and personal tags
                            // follow the server's copy.
                            PrefUtils.setPrefCurrentEventAttendeeJson(ConnectionsActivity.this, dataValue);
                            setUpCurrentUserData();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }
}
