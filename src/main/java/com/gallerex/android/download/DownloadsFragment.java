/*
 * Shows one event's picture, title, date range and location in a retained fragment, which receives
 * the event as JSON in its arguments. onCreate decodes the 'current_event' string with Gson once.
 * Because the instance is retained, onCreateView can run again after a configuration change and
 * reuses that same event. onCreateView inflates the layout, binds the views with ButterKnife and
 * fills each view only when its value is present, so missing fields keep the layout's defaults.
 * onDestroyView releases the binding.
 */
package com.gallerex.android.download;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrevia.efeventapp.R;
import com.gallerex.android.events.EventsListModel;
import com.gallerex.android.util.Log;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class DownloadsFragment extends Fragment {
    private static final String TAG = "DownloadsFragment";

    /**
     * Set only in onCreate. onCreateView reads it without a null check, so the fragment must be
     * created with a 'current_event' argument.
     */
    private EventsListModel.Event currentEvent;

    private boolean isRunning = false;

    @BindView(R.id.download_item_image) ImageView downloadItemImage;
    @BindView(R.id.download_event_title) TextView downloadTitle;
    @BindView(R.id.download_event_date) TextView downloadDate;
    @BindView(R.id.download_event_location) TextView downloadLocation;
    /**
     * Bound here but not written by this fragment.
     */
    @BindView(R.id.download_event_progress) TextView eventProgress;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so currentEvent, across activity re-creation; the views are
        // still rebuilt each time.
        setRetainInstance(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            Log.d(TAG, "bundle has arguments");
            String eventString = arguments.getString("current_event");

            Gson gson = new Gson();
            currentEvent = gson.fromJson(eventString, EventsListModel.Event.class);
        }
    }

    @Override
    public void onStart(){
        super.onStart();

        if (!isRunning){
            isRunning = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_downloads, container, false);
        unbinder = ButterKnife.bind(this, v);

        String imageUrl = currentEvent.getmImageUrl();
        Log.d(TAG, "ImageUrl: " + imageUrl);
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)){
            // Picasso loads the image asynchronously and shows ic_default_event if the load fails;
            // with no URL the layout's image stays.
            Picasso.with(downloadItemImage.getContext())
                    .load(currentEvent.getmImageUrl())
                    .error(R.drawable.ic_default_event)
                    .into(downloadItemImage);
        }

        String title = currentEvent.getmTitle();
        if (title != null && !TextUtils.isEmpty(title)){
            downloadTitle.setText(title);
        }

        String dateStart = currentEvent.getmStartDate();
        String dateEnd = currentEvent.getmEndDate();
        // Both parts are joined as they are, e.g. "A - B"; without both the layout's text stays.
        String date = dateStart + " - " + dateEnd;
        if (dateStart != null && dateEnd != null){
            downloadDate.setText(date);
        }

        String location = currentEvent.getmLocation();
        if (location != null && !TextUtils.isEmpty(location)){
            downloadLocation.setText(location);
        }


        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained fragment outlives its views; they and their activity are let go here
        unbinder.unbind();
    }
}
