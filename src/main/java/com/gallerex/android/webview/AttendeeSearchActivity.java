/*
 * Lets the user pick event attendees. As the user types it searches the current event's attendees
 * and lists the results. Chosen attendees are kept as chips and in a map keyed by event attendee
 * id, and list rows and chips are checked against that map. A starting selection arrives as a JSON
 * array in the "list_tagged_users" extra, and Done returns the selection as JSON under the same
 * extra. Tapping a row toggles it, and removing a chip deselects matching rows. Results and
 * selection survive recreation as JSON strings in the saved state.
 */
package com.gallerex.android.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.PaperlessAPI;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.AttendeeSearch;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.directory.DirectoryAdapter;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendeeSearchActivity extends BaseActivity {

    private static final String TAG = "AttendeeSearchActivity";

    // BUNDLE STATE KEYS
    private static final String ATTENDEE_LIST_STATE = "ATTENDEE_LIST";
    /**
     * Both keys are written only when their collection is non-empty; configureSavedState treats a
     * missing key as an empty collection.
     */
    private static final String SELECTED_ATTENDEE_SET_STATE = "SELECTED_ATTENDEE_SET";

    @BindView(R.id.chips_input                          ) protected ChipsInput chipsInput;
    @BindView(R.id.default_toolbar                      ) protected Toolbar toolbar;
    @BindView(R.id.attendee_recycler_view               ) protected RecyclerView recyclerView;


    // MENU ITEM
    protected MenuItem doneMenuItem;

    // List of attendees from API query
    private List<Attendee> attendeeList;
    // Map of Attendees that have been selected from the list of attendees, key is event attendee id
    private Map<Integer,Attendee> selectedAttendees;
    // The search still running; a newer text cancels it so that its results cannot replace newer ones
    private Call<AttendeeSearch> searchCall;

    // Support for scrolling
    private LinearLayoutManager mLayoutManager;
    private DirectoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendee_search);
        // A fresh start takes the selection from the launching intent; a recreation restores both
        // collections from the bundle and ignores the intent, so edits made since launch are kept.
        if (savedInstanceState == null) {
            configureModel();
            configureIntent();
        } else {
            configureSavedState(savedInstanceState);
        }
        // The adapter is built around attendeeList, so the model must exist first; chip listeners
        // are registered after it, so typing cannot reach populateList before the adapter is set.
        configureList();
        configureChips();
        configureToolbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        if (attendeeList != null && !attendeeList.isEmpty()) {
            String stringBundle = gson.toJson(attendeeList);
            outState.putString(ATTENDEE_LIST_STATE,stringBundle);
        }

        if (selectedAttendees != null && !selectedAttendees.isEmpty()) {
            // Gson writes the map's Integer keys as JSON object names, so 42 becomes "42", and the
            // TypeToken in configureSavedState turns them back into Integer keys.
            String stringBundle = gson.toJson(selectedAttendees);
            outState.putString(SELECTED_ATTENDEE_SET_STATE,stringBundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendee_search, menu);
        doneMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_done: {
                doneClicked();
                return true;
            }
            // Up is handled as Back once the keyboard is hidden; no result is set on this path.
            case android.R.id.home: {
                // dismiss keyboard if it was up
                hideKeyboard();
                // call up the hierarchy
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onConnectionChange(ConnectionQuality bandwidthState) {

    }

    private void configureModel() {
        selectedAttendees = new HashMap<>();
        attendeeList = new LinkedList<>();
    }

    private void configureIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Gson gson = new Gson();

            // Expects a JSON array of Attendee objects. A later entry with an id already in the
            // map replaces the earlier one, and each chip is labelled with the full name, or the
            // first name when the full name is null or empty.
            String taggedUsersJSON = getIntent().getExtras().getString("list_tagged_users");

            if (taggedUsersJSON != null) {
                List<Attendee> attendees = gson.fromJson(taggedUsersJSON, new TypeToken<List<Attendee>>(){}.getType());
                for (Attendee attendee : attendees) {
                    selectedAttendees.put(attendee.getEventAttendeeId(), attendee);
                    if (chipsInput != null) {
                        this.chipsInput.addChip(
                                attendee.getEventAttendeeId(),
                                null,
                                (attendee.getFullName() != null && !TextUtils.isEmpty(attendee.getFullName()) ? attendee.getFullName() : attendee.getFirstName()),
                                null
                        );
                    }
                }
            }
        }
    }

    private void configureSavedState(Bundle savedInstanceState) {
        Gson gson = new Gson();

        // selected attendees are restored first, the list below needs them to mark its items
        String stringSelectedAttendees = savedInstanceState.getString(SELECTED_ATTENDEE_SET_STATE);
        if (stringSelectedAttendees != null && !TextUtils.isEmpty(stringSelectedAttendees)) {
            selectedAttendees = gson.fromJson(stringSelectedAttendees, new TypeToken<HashMap<Integer, Attendee>>() {}.getType());

            for (Attendee attendee : selectedAttendees.values()) {
                if (chipsInput != null) {
                    // Chips are rebuilt from the restored map, in the HashMap's iteration order.
                    this.chipsInput.addChip(
                            attendee.getEventAttendeeId(),
                            null,
                            (attendee.getFullName() != null && !TextUtils.isEmpty(attendee.getFullName()) ? attendee.getFullName() : attendee.getFirstName()),
                            null
                    );
                }
            }
        } else {
            selectedAttendees = new HashMap<>();
        }

        String stringAttendees = savedInstanceState.getString(ATTENDEE_LIST_STATE);
        if (stringAttendees != null && !TextUtils.isEmpty(stringAttendees)) {
            attendeeList = gson.fromJson(stringAttendees, new TypeToken<LinkedList<Attendee>>(){}.getType());

            for (Attendee attendee : attendeeList) {
                // Restored rows are new objects, so each selected flag is recomputed from the map
                // by id.
                attendee.setSelected(selectedAttendees.containsKey(attendee.getEventAttendeeId()));
            }
        } else {
            attendeeList = new LinkedList<>();
        }
    }

    private void configureList() {
        if (recyclerView == null) {
            return;
        }

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new DirectoryAdapter(attendeeList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(onAttendeeClickListener);
    }

    private void configureChips() {
        if (chipsInput == null) {
            return;
        }

        chipsInput.addChipsListener(chipsListener);
        chipsInput.setChipValidator(chipValidator);

    }

    private void configureToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_attendee_search));
    }

    private void query(String filterString) {
        PaperlessAPI service = RetroService.createRetrofitService(PrefUtils.getPrefUserToken(AttendeeSearchActivity.this));

        String eventId = PrefUtils.getPrefCurrentEventId(AttendeeSearchActivity.this);

        // Without a current event no request is sent, and the list keeps what it already shows.
        if (eventId == null) {
            Log.w(TAG, "Event id is null, cannot search for user!");
            return;
        }

        // Kept so that the next text change can cancel this call before starting another.
        searchCall = service.getAttendee(eventId,filterString);
        searchCall.enqueue(new Callback<AttendeeSearch>() {
            @Override
            public void onResponse(Call<AttendeeSearch> call, Response<AttendeeSearch> response) {
                if (response.code() == 200) {
                    Log.d(TAG, "Retrieval of attendee search results completed.");
                    List<Attendee> attendees = response.body().getData();

                    // Response objects are new instances, so their flags come from the map.
                    // Example: with ids 7 and 12 selected and results 7, 9 and 12, rows 7 and 12
                    // show as selected and 9 does not.
                    for (Attendee attendee : attendees) {
                        attendee.setSelected(selectedAttendees.containsKey(attendee.getEventAttendeeId()));
                    }

                    // The field is replaced rather than filled, so a later resetList clears this
                    // response's list in place.
                    attendeeList = attendees;
                    populateList();
                } else {
                    Log.e(TAG, String.format(Locale.getDefault(), "An error occurred while searching for an attendee." +
                            "Error Code: %d", response.code()));
                    // clear the list
                    resetList();
                    Toast.makeText(AttendeeSearchActivity.this, "An error occurred while searching for an attendee",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AttendeeSearch> call, Throwable t) {
                // A canceled call also reaches onFailure; returning here stops a superseded search
                // from clearing newer results or showing an error.
                if (call.isCanceled()) {
                    return;
                }
                Log.e(TAG, "An error occurred while searching for an attendee", t);
                // clear the list
                resetList();
                Toast.makeText(AttendeeSearchActivity.this, "An error occurred while searching for an attendee",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetList() {
        attendeeList.clear();
        populateList();
    }

    private void populateList() {
        adapter.updateListItems(attendeeList);
    }

    /**
     * Toggles one attendee, keeping the map, the chip, the row's flag and the row's view in step;
     * index is the row position to redraw. Nothing happens without the chips view.
     */
    private void onSelectAttendee(Attendee attendee, int index) {

        if (chipsInput == null) {
            return;
        }

        boolean isSelected;

        if (selectedAttendees.containsKey(attendee.getEventAttendeeId())) {
            // remove this attendee
            selectedAttendees.remove(attendee.getEventAttendeeId());
            // The map entry is removed first, so if the chips listener fires for this removal its
            // containsKey check fails and it makes no second update.
            chipsInput.removeChipById(attendee.getEventAttendeeId());
            isSelected = false;
        } else {
            // add the selected attendee
            selectedAttendees.put(attendee.getEventAttendeeId(),attendee);
            this.chipsInput.addChip(
                    attendee.getEventAttendeeId(),
                    null,
                    (attendee.getFullName() != null && !TextUtils.isEmpty(attendee.getFullName()) ? attendee.getFullName() : attendee.getFirstName()),
                    null
            );
            isSelected = true;
        }

        // This is the object the adapter holds at index, so notifyItemChanged redraws that row
        // with the new flag.
        attendee.setSelected(isSelected);

        // update the item in the list
        adapter.notifyItemChanged(index);
    }

    private void doneClicked() {
        // dismiss keyboard if it was up
        hideKeyboard();

        Intent intent = new Intent();

        if (selectedAttendees != null) {
            // The array order follows the HashMap's iteration, not the order of selection.
            LinkedList<Attendee> attendeeList = new LinkedList<>(selectedAttendees.values());
            intent.putExtra("list_tagged_users", new Gson().toJson(attendeeList));
            setResult(RESULT_OK,intent);
        } else {
            setResult(RESULT_CANCELED,intent);
        }

        // back to the previous activity
        finish();
    }


    private ChipsInput.ChipsListener chipsListener = new ChipsInput.ChipsListener() {
        @Override
        public void onChipAdded(ChipInterface chip, int newSize) {

        }

        @Override
        public void onChipRemoved(ChipInterface chip, int newSize) {
            // Chip ids are the Integer event attendee ids given to addChip, so the cast recovers
            // the map key; a chip without a map entry is ignored.
            if (selectedAttendees.containsKey((Integer) chip.getId())) {
                Attendee attendee = selectedAttendees.remove((Integer) chip.getId());
                attendee.setSelected(false);
                // the list may show another copy of this attendee, from a later search or a restored state
                for (Attendee item : attendeeList) {
                    if (chip.getId().equals(item.getEventAttendeeId())) {
                        item.setSelected(false);
                    }
                }
                // Positions of the matching rows are not tracked, so the whole list is redrawn.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTextChanged(CharSequence text) {
            String sText = text.toString();

            // Any pending search is canceled on every change, including when the text becomes too
            // short, so a late response cannot refill the list.
            if (searchCall != null) {
                searchCall.cancel();
            }

            // Searching starts at two characters: "a" clears the list, while "an" sends a query.
            if (sText.length() > 1) {
                query(sText);
            } else {
                resetList();
            }
        }
    };

    private ChipsInput.ChipValidator chipValidator = new ChipsInput.ChipValidator() {
        @Override
        public boolean areEquals(ChipInterface oldChip, ChipInterface newChip) {
            // Two chips count as the same when their ids are equal, whatever their labels.
            return oldChip.getId().equals(newChip.getId());
        }
    };

    private DirectoryAdapter.onItemClickListener onAttendeeClickListener = new DirectoryAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Log.d(TAG,"onItemClick");

            if (adapter == null) {
                return;
            }

            Attendee item = adapter.getItem(position);
            onSelectAttendee(item,position);
        }
    };

    private void hideKeyboard() {
        if (chipsInput == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the chips view's window token to close the soft keyboard.
        imm.hideSoftInputFromWindow(chipsInput.getWindowToken(), 0);
    }
}
