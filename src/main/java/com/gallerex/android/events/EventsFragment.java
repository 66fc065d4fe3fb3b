/*
 * Shows the signed-in user's email and the list of events in a RecyclerView, filled through the
 * UpdatableView callbacks: displayData hands the model's event list to the adapter when the EVENTS
 * query reports. Tapping a row resets the activity's search and logs the selection to analytics.
 * It then deletes the local download folders and starts DownloadsActivity with the event as JSON,
 * using a shared image and title transition where the platform supports it. The fragment also
 * builds the event-code and log-out dialogs, whose answers go to EventsActivity, and sends sync
 * requests to every registered UserActionListener. The instance is retained across configuration
 * changes, while its views are bound in onCreateView and released in onDestroyView.
 */
package com.gallerex.android.events;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrevia.efeventapp.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.framework.QueryEnum;
import com.gallerex.android.framework.UpdatableView;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.FileUtils;
import com.gallerex.android.util.FirebaseAnalyticsHelper;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends Fragment implements UpdatableView<EventsListModel> {
    private static final String TAG = EventsFragment.class.getSimpleName();

    /**
     * Listeners registered through addListener; fireManualSyncEvent sends one EVENTS_SYNC action
     * to each, so a listener added twice receives it twice.
     */
    private final List<UserActionListener> mListeners = new ArrayList<>();

    @BindView(R.id.events_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.user)
    TextView userText;

    LinearLayoutManager mLayoutManager;

    View.OnClickListener eventCodeClickListener;
    private Unbinder unbinder;

    private EventsAdapter eventsAdapter;

    @Override
    public void addListener(UserActionListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void displayData(final EventsListModel model, final QueryEnum query) {
        // Other queries and a null event list are ignored, so the rows stay as they were.
        if (EventsListModel.EventsListQueryEnum.EVENTS == query) {
            if (model.getmEvents() != null) {
                updateEventsCollectionView(model.getmEvents());
            }
        }
    }

    @Override
    public void displayErrorMessage(final QueryEnum query) {}

    @Override
    public Uri getDataUri(QueryEnum query) {
        // Only EVENTS has a content URI; any other query gets Uri.EMPTY.
        if (query == EventsListModel.EventsListQueryEnum.EVENTS) {
            return PaperlessContract.EventsEntry.CONTENT_URI;
        }
        return Uri.EMPTY;
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so this is null before onAttach and after onDetach.
        return this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Retaining the instance keeps mListeners across rotation, but the view and a new adapter
        // are still created in each onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        unbinder = ButterKnife.bind(this, view);

        String userName = PrefUtils.getPrefUserEmail(getActivity());
        if (userName != null && !TextUtils.isEmpty(userName)) {
            // userText is bound as optional, so the layout may lack the user view; this null check
            // covers that case.
            if (userText != null)
                userText.setText(userName);
        }

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A fresh, empty adapter per view; rows appear once displayData or updateSearchResults
        // supplies a list.
        eventsAdapter = new EventsAdapter();
        mRecyclerView.setAdapter(eventsAdapter);

        //Opens the event code dialog
        eventCodeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEventCodeAlert();
            }
        };

        eventsAdapter.setOnItemClickListener(new EventsAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "Item clicked at position " + String.valueOf(position));

                // Negative positions, such as NO_POSITION while the list is changing, are ignored
                // so getItem is never called with them.
                if (position >=0) {
                    EventsListModel.Event clickedEvent = eventsAdapter.getItem(position);
                    Log.d(TAG, "Event Id: " + clickedEvent.getmId());
                    ActivityOptionsCompat options = null;

                    //Reset search
                    if (getActivity() != null && getActivity() instanceof EventsActivity) {
                        ((EventsActivity) getActivity()).resetSearch();
                    }

                    // Scene transitions exist only from Lollipop on; earlier devices leave options
                    // null and start the activity without animation.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ImageView iconImageView = view.findViewById(R.id.event_item_image);
                        TextView titleTextView = view.findViewById(R.id.event_title);

                        // Each pair links a row view to its transition name, which the target
                        // activity's views must share for the shared-element animation to run.
                        Pair<View, String> iconImageTransitionPair = Pair.create(iconImageView, iconImageView.getTransitionName());
                        Pair<View, String> titleTextTransitionPair = Pair.create(titleTextView, titleTextView.getTransitionName());
                        options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(EventsFragment.this.getActivity(), iconImageTransitionPair, titleTextTransitionPair);
                    }

                    trackEventSelection(clickedEvent);
                    startDownloadActivity(clickedEvent, options);
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Releases the bound view references so the retained fragment does not keep the
            // destroyed view hierarchy.
            unbinder.unbind();
        }
    }

    /**
     * Before each launch, deletes the download folder under external storage and the whole app
     * files directory, so files from an earlier event are gone when DownloadsActivity starts; only
     * the internal deletion's result is logged. The event goes to DownloadsActivity as a JSON
     * string under "current_event", with DOWNLOAD_INITIAL as the download type.
     */
    private void startDownloadActivity(EventsListModel.Event currentEvent, ActivityOptionsCompat options) {

        //Clean up external directory
        FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PaperlessOfficial");

        //Clean up internal directory
        if (FileUtils.deleteDirectory(getActivity().getFilesDir().getAbsolutePath())) {
            Log.d(TAG, "Delete Paperless folders successful");
        } else {
            Log.d(TAG, "Delete Paperless folders NOT successful");
        }

        Intent intent = new Intent(getActivity(), DownloadsActivity.class);
        Gson gson = new Gson();
        intent.putExtra("current_event", gson.toJson(currentEvent));

        intent.putExtra("download_type", Constants.DOWNLOAD_INITIAL);

        // options is non-null only on Lollipop and later, so this check matches the one that built
        // it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && options != null) {
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
    }

    private void updateEventsCollectionView(final List<EventsListModel.Event> eventsList) {
        Log.d(TAG, "Updating the events list view");
        // The adapter is null before the first onCreateView; in that case, or with a null list,
        // the rows stay unchanged.
        if (eventsAdapter != null && eventsList != null) {
            eventsAdapter.updateListItems(eventsList);
        }
    }

    /**
     * Shows a search result list in the same rows, with the same null checks as
     * updateEventsCollectionView; a later displayData overwrites it.
     */
    public void updateSearchResults(final List<EventsListModel.Event> eventsList) {
        if (eventsAdapter != null && eventsList != null) {
            eventsAdapter.updateListItems(eventsList);
        }
    }

    private void fireManualSyncEvent() {
        for (UserActionListener listener : mListeners) {
            Log.d(TAG, "UserActionListener sending message");
            // Each listener gets its own Bundle naming the EVENTS query id (1) under RUN_QUERY_ID.
            Bundle args = new Bundle();
            args.putInt("RUN_QUERY_ID", EventsListModel.EventsListQueryEnum.EVENTS.getId());
            listener.onUserAction(EventsListModel.EventsListUserActionEnum.EVENTS_SYNC, args);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    protected void createLogOutAlert() {
        // The positive answer calls attemptLogOut on the host, which is cast to EventsActivity;
        // the negative answer only has a label here.
        AlertDialogUtils.showMessageAlertDialog(getActivity(), getResources().getString(R.string.app_name), getResources().getString(R.string.logout_alert_prompt),
                getResources().getString(R.string.dialog_positive_yes), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int id) {
                        Log.d(TAG, "Logging out");
                        ((EventsActivity)getActivity()).attemptLogOut();
                    }
                }, getResources().getString(R.string.dialog_negative_no));
    }

    private void createEventCodeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText edittext = new EditText(getActivity());
        // Numeric keypad with a decimal point; setRawInputType changes the keyboard without
        // limiting which characters the field accepts.
        edittext.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edittext.setHint(getActivity().getResources().getString(R.string.events_code_dialog_hint));
        // The four 50s are the left, top, right and bottom spacing in pixels around the field.
        builder.setView(edittext,50,50,50,50);

        builder.setMessage(getResources().getString(R.string.events_code_dialog_title));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.dialog_positive_submit),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int id) {
                        // The dialog can outlive the fragment's attachment, so isAdded keeps
                        // getActivity non-null before the cast. The code is passed on as typed,
                        // without trimming.
                        if (isAdded()) {
                            Log.d(TAG, "Event Code Entered");
                            ((EventsActivity)getActivity()).attemptAddEventCode(edittext.getText().toString());
                        }
                    }
                });

        //to dismiss the alertdialog
        builder.setNegativeButton(getResources().getString(R.string.dialog_negative_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void trackEventSelection(EventsListModel.Event currentEvent) {
        // Logged on each row tap, before the download folders are cleared.
        FirebaseAnalyticsHelper.logEvent("select_content",
                "event_selection", currentEvent.getmId(), currentEvent.getmTitle());
    }



}
