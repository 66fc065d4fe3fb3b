/*
 * Hosts the events list screen. onCreate adds the list presenter fragment and wires the refresh
 * and logout buttons. When a session is active and a current event JSON is saved, it forwards to
 * the web view. It ends by hiding search, which also starts a fetch. fetchEvents checks
 * connectivity and the stored token, then getEventsAPI requests events asynchronously and passes a
 * non-empty list to EventsDataHandler. Search is local: each text change runs a CursorLoader that
 * filters stored events by title prefix, and onLoadFinished turns the rows into list items for the
 * fragment. The static HIDE_MENU flag links the options menu, the back button and the search view;
 * setupSearchView sets it and hideSearchView clears it.
 */
package com.gallerex.android.events;

import android.app.LoaderManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.about.AboutActivity;
import com.gallerex.android.api.PaperlessAPI;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.events.Event;
import com.gallerex.android.api.model.events.EventCode;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.provider.EventsDataHandler;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's events and lets the user search them, refresh them,
 * add an event code and log out.
 */
public class EventsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Id under which the title search loader is registered; searchFor uses it for both initLoader
	 * and restartLoader, so the same loader slot is reused for every query.
	 */
	int SEARCH_LOADER_ID = 4;
	private final static String TAG = EventsActivity.class.getSimpleName();
	/**
	 * Bundle key that carries the search text from searchFor to onCreateLoader.
	 */
	private static final String ARG_QUERY = "query";
	/**
	 * Last search text. It starts as the intent's SearchManager.QUERY extra or empty. searchFor
	 * compares against it to choose between restarting and reusing the loader, and setupSearchView
	 * puts it back into the search box.
	 */
	private String mQuery = "";
	/**
	 * True while the search view is open. It is static, so every instance of this activity shares
	 * it and it survives recreation; while it is true the search menu item is hidden and back
	 * presses are ignored.
	 */
	private static boolean HIDE_MENU = false;

	@BindView(R.id.swiperefresh)
	SwipeRefreshLayout swipeRefreshLayout;

	@BindView(R.id.search_view)
	SearchView mSearchView;

	@BindView(R.id.refresh_btn)
	ImageButton mRefreshBtn;

	@BindView(R.id.logout_btn)
	ImageButton mLogoutBtn;

	/**
	 * Search menu item from the latest onCreateOptionsMenu; it is null until the menu is first
	 * built, hence the null checks in setupSearchView and hideSearchView.
	 */
	MenuItem searchMenuItem;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_events);
		Window window = this.getWindow();
		// The window must draw system bar backgrounds for setStatusBarColor below to take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// finally change the color
		window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

		// Puts the list fragment into events_frag with a model that queries EVENTS and handles the
		// sync and event-code actions; later code finds the fragment by that id and casts it to
		// EventsFragment.
		addPresenterFragment(R.id.events_frag, new EventsListModel(getApplicationContext(), this),
				new EventsListModel.EventsListQueryEnum[]{EventsListModel.EventsListQueryEnum.EVENTS},
				new EventsListModel.EventsListUserActionEnum[]{EventsListModel.EventsListUserActionEnum.EVENTS_SYNC,
              EventsListModel.EventsListUserActionEnum.EVENTS_CODE});

		String userName = PrefUtils.getPrefUserName(this);
		if(userName != null && !TextUtils.isEmpty(userName)) {
			// The title is replaced only when a user name is stored; otherwise the toolbar keeps
			// its default title.
			getActionBarToolbar().setTitle("Welcome " +  userName);
		}
		// restore query from the launching intent
		Intent intent = getIntent();
		String query = intent.getStringExtra(SearchManager.QUERY);
		// A missing extra becomes an empty string, so mQuery is never null for the isEmpty check
		// and the comparison in searchFor.
		mQuery = (query == null) ? "" : query;

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe shows the spinner on its own, so this calls fetchEvents directly; both
				// network callbacks turn the spinner off.
				fetchEvents();
			}
		});

		// With an active session and a saved current event, the user is sent on to the web view
		// for that event, and this activity still completes its own setup below.
		if (PrefUtils.isSessionActive(this)){
			Log.d(TAG, "Active Session exists");
			Gson gson = new Gson();
			PrefUtils.markSessionActive(this, true);
			String currentEvent = PrefUtils.getPrefCurrentEventJson(this);
			if (currentEvent != null && !TextUtils.isEmpty(currentEvent)){
				Log.d(TAG, "Current event json exists: " + currentEvent);
				Intent eventsIntent = new Intent(this, EventsWebViewActivity.class);
				eventsIntent.putExtra("current_event", currentEvent);

				// Start the activity
				eventsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK with CLEAR_TOP means that, if a web view activity is already in the
				// task, the activities above it are closed rather than a second copy being
				// stacked.
				startActivity(eventsIntent);
			}
		}
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Differs from a swipe only in turning the spinner on first (see refreshEvents).
				refreshEvents();
			}
		});

		mLogoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		// Applies an ACTION_SEARCH launch to the search view; mQuery was already read from the
		// same extra above.
		handleIntent(getIntent());
		// hideSearchView fetches the events and resets HIDE_MENU, so the activity always
		// starts with search hidden.
		hideSearchView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the download notification when the user comes back to this screen.
		notificationManager.cancel(DownloadsActivity.NOTIFICATION_ID);

		// Reset-file errors take priority over initial-file errors, at most one message shows per
		// resume, and nothing shows if the user cancelled the download.
		if( DownloadsActivity.showResetFilesError() && !DownloadsActivity.cancelClicked ) {
			Log.d(TAG, "!!!! showing reset files error");

			AlertDialogUtils.showErrorAlertDialog(
					this,
					getString(R.string.reset_cancelled_title),
					getString(R.string.server_error_message));
		} else if( DownloadsActivity.showInitialFilesError() && !DownloadsActivity.cancelClicked ) {
			Log.d(TAG, "!!!! showing initial files error");

			Toast.makeText(getApplicationContext(), getString(R.string.initial_download_cancelled_title),
					Toast.LENGTH_SHORT).show();
		}
		// All three flags are cleared once checked, so each message appears only once. onPause
		// clears them too, so only flags raised while this screen is paused are ever reported.
		DownloadsActivity.displayInitialFilesError = false;
		DownloadsActivity.displayResetFilesError = false;
		DownloadsActivity.cancelClicked = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if( isFinishing() ) {
			// Removes the exit animation when the activity is closing.
			overridePendingTransition(0, 0);
		}

		DownloadsActivity.displayInitialFilesError = false;
		DownloadsActivity.displayResetFilesError = false;
		DownloadsActivity.cancelClicked = false;
	}
	@Override
	public void onBackPressed() {
		// While the search view is open, back is consumed without any action, so the activity
		// stays open.
		if (!HIDE_MENU) {
			super.onBackPressed();
		}
	}
	@Override
	protected void onConnectionChange(ConnectionQuality connectionQuality) {

	    Log.i(TAG, "onConnectionChange: " + connectionQuality.toString());
	    // Stores the latest measured connection quality on the base activity.
	    this.setmConnectionQuality(connectionQuality);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that first
		// started the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each entry is offered only when its flag allows it.
		getMenuInflater().inflate(R.menu.menu_events, menu);
		// The search item stays hidden while the global constant disables it or search is already
		// open; the invalidateOptionsMenu calls in setupSearchView and hideSearchView rebuild the
		// menu so this is applied again.
		searchMenuItem = menu.findItem(R.id.action_search).setVisible(!Constants.hideEventsSearchMenu && !HIDE_MENU);
		menu.findItem(R.id.action_event_code).setVisible(Constants.addEventCodeEnabled);
		menu.findItem(R.id.action_about).setVisible(Constants.aboutScreenEnabled);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				setupSearchView();
				return true;
			case R.id.action_event_code:
				((EventsFragment) getFragmentManager().findFragmentById(R.id.events_frag)).eventCodeClickListener.onClick(null);
				return true;
			case R.id.action_about:
				showAboutActivity();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupSearchView() {
		// The flag is set before the menu is invalidated, so the rebuilt menu hides the search
		// item and back presses are blocked.
		HIDE_MENU = true;
		invalidateOptionsMenu();
		if (mSearchView == null) return;
		mSearchView.setVisibility(View.VISIBLE);
		// Hides the current item directly as well as through the rebuilt menu.
		if (searchMenuItem!=null) searchMenuItem.setVisible(false);
		// search_src_text is the id of the search view's own text field; its colours are forced to
		// dark text on a white background.
		EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
		if(searchEditText!=null) {
			searchEditText.setBackgroundColor(Color.parseColor("#FFFFFF"));
			searchEditText.setTextColor(Color.parseColor("#000000"));
			searchEditText.setHintTextColor(getResources().getColor(R.color.dialog_background));
		}
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Expands the view so its text field can be edited at once.
		mSearchView.setIconified(false);
		mSearchView.setQueryHint(getString(R.string.search_hint));
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Search view click");
			}
		});
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled, so the view launches no search
				// intent; results already follow each keystroke.
				mSearchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Every keystroke runs the title filter again; for example, typing "Ex" loads the
				// events whose titles start with "Ex".
				searchFor(newText);
				return true;
			}
		});
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Returning false lets the view do its default close handling; HIDE_MENU is left
				// unchanged here.
				return false;
			}
		});

		// Restores the last query without submitting it; setting the text also fires
		// onQueryTextChange, so the filter runs again.
		if (!TextUtils.isEmpty(mQuery)) {
			mSearchView.setQuery(mQuery, false);
		}
	}



	private void showSearch(){
	}

	/**
	 * Closes search: it hides the view, clears HIDE_MENU, rebuilds the menu and reloads events
	 * from the server.
	 */
	private void hideSearchView(){
		if (mSearchView != null) mSearchView.setVisibility(View.GONE);
		HIDE_MENU = false;
		invalidateOptionsMenu();
		fetchEvents();
		if(searchMenuItem!=null){
			searchMenuItem.setVisible(true);
		}
	}

	private void searchFor(String query) {
		final Bundle args = new Bundle(1);
		// A null query is treated as empty, which matches every title in onCreateLoader.
		if (query == null) query = "";
		args.putString(ARG_QUERY, query);
		final LoaderManager loaderManager = getLoaderManager();
		// A changed query restarts the loader so onCreateLoader sees the new text, and an
		// unchanged one reuses the existing loader and its data. For example, going from mQuery
		// "a" to "ab" restarts, while "ab" again calls initLoader.
		if (!TextUtils.equals(query, mQuery)) loaderManager.restartLoader(SEARCH_LOADER_ID, args, this);
		else loaderManager.initLoader(SEARCH_LOADER_ID, args, this);
		// Updated after the comparison, so the next call compares against this query.
		mQuery = query;
	}

	private void refreshEvents() {
		Log.d(TAG, "Action Sync");
		// A button tap does not start the spinner the way a swipe does, so it is turned on here;
		// the API callbacks turn it off.
		swipeRefreshLayout.setRefreshing(true);
		fetchEvents();
	}

	private void logout(){
		Log.d(TAG, "Action Logout");
		createLogOutAlert();
	}

	private void showAboutActivity(){
		Log.d(TAG, "Action About");
		startAboutActivity();
	}

	private void startAboutActivity(){
		Intent intent = new Intent(this, AboutActivity.class);
   		startActivity(intent);
	}


	/**
	 * Call API to get the user's events if the User has an Access Token, otherwise log the user out
	 */
	public void fetchEvents() {
		// Without a connection nothing is requested, and the spinner is stopped here because no
		// callback will stop it.
		if (!isActiveInternetConnection()){
			Log.i(TAG, "No Active Internet");
			swipeRefreshLayout.setRefreshing(false);
			showNoInternetToast();
			return;
		}
		// A request is made only when a valid token is stored; otherwise the user is logged out.
		if(validTokenExistsInPreference()){
			Log.d(TAG, "Calling Events API");
			getEventsAPI(PrefUtils.getPrefUserToken(EventsActivity.this));
		}
		else{
			logOutUser();
		}
	}

	private void getEventsAPI(String token) {
      // Bandwidth sampling covers the request, and both callbacks below stop it.
      startBandwidthSampling();
		PaperlessAPI retroService = RetroService.createRetrofitService(token);
		Call<Event> call = retroService.getEvents();
		call.enqueue(new Callback<Event>() {
			@Override
			public void onResponse(Call<Event> call, Response<Event> response) {
				int statusCode = response.code();
				Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));
				// Got result from Server
				swipeRefreshLayout.setRefreshing(false);
          			// A 2xx response whose body status is not "success" is still passed to the
          			// error handler.
          			if (statusCode >= 200 && statusCode < 300 && response.isSuccessful()){
					Log.d(TAG, "Search Result: " + response.body().toString());
					Event event = response.body();
					Log.d(TAG, event.toString());
					if(event.getStatus().equals("success")) {
						List<EventData> eventDataList = event.getData();

						// A missing or empty list leaves the stored events unchanged instead of
						// clearing them.
						if(eventDataList != null && eventDataList.size() > 0) {
							EventsDataHandler.updateEventsList(EventsActivity.this, eventDataList);
						}

						// Display the Password reset dialog if the flag is true
						if(event.getPasswordReset() != null && event.getPasswordReset()){
							passwordResetDialog();
						}
					}
					else{
						Log.e(TAG, "Status 200, but no Valid Response");
						errorCallbackHandler.onError(call, response);
					}
				}
				else{
					Log.e(TAG, "Response Code != >= 200 || < 300");
					errorCallbackHandler.onError(call, response);
				}
          			stopBandwidthSampling();
			}

			@Override
			public void onFailure(Call<Event> call, Throwable t) {
				Log.e(TAG, "onFailure");
				swipeRefreshLayout.setRefreshing(false);
				stopBandwidthSampling();
				errorCallbackHandler.onFailure(call, t);
				if(t != null) {
					Log.e(TAG, t.getMessage());
				}
			}
		});
	}

	private void passwordResetDialog() {
		// The dialog cannot be cancelled and has no buttons of its own; its only dismiss calls are
		// in the reset request's callbacks.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(null)
				.setMessage(null)
				.setCancelable(false);

		// Set up the input
		final FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);

		final AlertDialog alertDialog = builder.create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		// The layout is inflated into the frame that serves as the dialog's content view.
		View dialoglayout = inflater.inflate(R.layout.password_reset, frameView);
		final EditText password = dialoglayout.findViewById(R.id.password);
		final EditText confirmPassword = dialoglayout.findViewById(R.id.confirm_password);
		Button resetPasswordBtn = dialoglayout.findViewById(R.id.button_reset_password);

		resetPasswordBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Rest Password Button Click");
				// Every check runs even after one fails, so each field shows its own error at
				// once. For example, "abc" and "abcd" both fail the length check, and the mismatch
				// toast also shows.
				boolean invalid = false;
				String confirm_password = confirmPassword.getText().toString().trim();
				String passwordTxt = password.getText().toString().trim();

				if(passwordTxt ==null || TextUtils.isEmpty(passwordTxt)){
					password.setError("This field cannot be empty");
					invalid = true;
				}

				if(confirm_password ==null || TextUtils.isEmpty(confirm_password)){
					confirmPassword.setError("This field cannot be empty");
					invalid = true;
				}

				// Length is counted after trimming, so surrounding spaces do not count toward the
				// six characters.
				if (passwordTxt.length() < 6){
					password.setError("Password must be at least 6 characters");
					invalid = true;
				}

				if (confirm_password.length() < 6){
					confirmPassword.setError("Password must be at least 6 characters");
					invalid = true;
				}

				if (!passwordTxt.equals(confirm_password)){
					Toast.makeText(EventsActivity.this, "The passwords do not match.", Toast.LENGTH_LONG).show();
					invalid = true;
				}

				if (!invalid){
					PaperlessAPI retroService = RetroService.createRetrofitService(PrefUtils.getPrefUserToken(EventsActivity.this));
					// Both trimmed values are sent, and the stored user token authorises the
					// request.
					Call<ResponseBody> call = retroService.resetPassword(passwordTxt, confirm_password);
					call.enqueue(new Callback<ResponseBody>() {
						@Override
						public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
							int statusCode = response.code();
							Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));
							// Got result from Server
							if (statusCode >= 200 && statusCode < 300 && response.isSuccessful()) {
								Log.d(TAG, "Reset Password Result: " + response.body().toString());
							} else {
								errorCallbackHandler.onError(call, response);
							}

							// Dismissed whatever the status code. Non-2xx results are reported.
							alertDialog.dismiss();
						}

						@Override
						public void onFailure(Call<ResponseBody> call, Throwable t) {
							// A network failure also closes the dialog before the error is
							// reported.
							alertDialog.dismiss();
							errorCallbackHandler.onFailure(call, t);
						}
					});
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Call API to add the entered event code if it is not empty
	 */
	public void attemptAddEventCode(String eventCode){
		// Unlike fetchEvents, a missing token here does nothing instead of logging the user out.
		if (!isActiveInternetConnection()){
			Log.i(TAG, "No Active Internet");
			showNoInternetToast();
			return;
		}
		if(validTokenExistsInPreference()){
			Log.d(TAG, "Calling Add Event Code API");
			// Check if Event Code is not null or empty
			if(eventCode == null ||  TextUtils.isEmpty(eventCode)) {
				Toast.makeText(EventsActivity.this, "Please enter a valid Event Code", Toast.LENGTH_LONG).show();
				return;
			}
			addEventCodeAPI(PrefUtils.getPrefUserToken(EventsActivity.this), eventCode);
		}
	}

	public void addEventCodeAPI(String token, String eventCode){
		startBandwidthSampling();
		PaperlessAPI retroService = RetroService.createRetrofitService(token);
		Call<EventCode> call = retroService.postEventCode(eventCode);
		call.enqueue(new Callback<EventCode>() {
			@Override
			public void onResponse(Call<EventCode> call, Response<EventCode> response) {
				int statusCode = response.code();
				Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));
				// Got result from Server
				if (statusCode >= 200 && statusCode < 300 && response.isSuccessful()) {
					Log.d(TAG, "Search Result: " + response.body().toString());
					EventCode eventCodeResponse = response.body();
					Log.d(TAG, eventCodeResponse.toString());
					// The body status decides the outcome: "success" fetches the whole list again
					// instead of inserting the returned event, "error" asks for a valid code, and
					// any other value is only logged.
					if (eventCodeResponse.getStatus().equals("success")) {
						EventData eventData = eventCodeResponse.getData().getEvent();
						Log.d(TAG, "Event ID: " + eventData.getId());

						// Fetch New Events
						fetchEvents();

					} else if (eventCodeResponse.getStatus().equals("error")) {
						Log.d(TAG, "Error status while adding event code");
						Toast.makeText(EventsActivity.this, "Please enter a valid Event Code", Toast.LENGTH_LONG).show();
					} else {
						Log.e(TAG, "Status 200, but no Valid Response");
					}
				} else {
					Log.e(TAG, "Response Code != >= 200 || < 300");
					errorCallbackHandler.onError(call, response);
				}
          			stopBandwidthSampling();
			}

			// A network failure stops sampling and is reported to the user.
			@Override
			public void onFailure(Call<EventCode> call, Throwable t) {
				Log.e(TAG, "onFailure");
				stopBandwidthSampling();
				errorCallbackHandler.onFailure(call, t);
			}
		});
	}

	protected void createLogOutAlert(){
		String title = getResources().getString(R.string.logout_alert_title);
		String app_name = getResources().getString(R.string.app_name);
		String promptMessage = getResources().getString(R.string.logout_alert_prompt);
		// The prompt string has a format placeholder that is filled with the app name.
		String promptFormattedString = String.format(promptMessage, app_name);
		String positiveButtonLabel = getResources().getString(R.string.dialog_positive_yes);
		String negativeButtonLabel = getResources().getString(R.string.dialog_negative_no);

		AlertDialogUtils.showMessageAlertDialog(this, title, promptFormattedString, positiveButtonLabel,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				Log.d(TAG, "Logging out");
				// Only the positive button's listener logs out; the negative label is passed
				// without a listener.
				attemptLogOut();
			}
		}, negativeButtonLabel);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Filters stored events by title prefix. A query "Gal" becomes the selection argument
		// "Gal%", matching titles that start with it, and an empty query gives "%", which matches
		// every row. args must be the bundle built in searchFor.
		return new CursorLoader(this, PaperlessContract.EventsEntry.CONTENT_URI, EventsListModel.EventsListQueryEnum.EVENTS.getProjection(),
				"event_title LIKE ?", new String[]{args.getString(ARG_QUERY) + "%"}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		List<EventsListModel.Event> events = new ArrayList<EventsListModel.Event>();
		// moveToFirst returns false on an empty cursor, which skips the loop.
		if (data != null && data.moveToFirst()) {
			do {
				// Get detailed information
				EventsListModel.Event event = new EventsListModel.Event (data.getString(data.getColumnIndex("event_id")),
						data.getString(data.getColumnIndex("event_title")),
						data.getString(data.getColumnIndex("event_start")),
						data.getString(data.getColumnIndex("event_end")),
						data.getString(data.getColumnIndex("event_location")),
						data.getString(data.getColumnIndex("event_logo")),
						data.getString(data.getColumnIndex("background_hex_color")),
						data.getString(data.getColumnIndex("agenda_icon_hex_color")),
						data.getString(data.getColumnIndex("text_color")),
						data.getString(data.getColumnIndex("nav_icon_hex_color")),
						data.getString(data.getColumnIndex("logo_image_url"))
				);

				Log.d(TAG, "Event Title: " + event.getmTitle());

				events.add(event);
			} while (data.moveToNext());
		}
		// An empty result is shown too, as an empty list.
		EventsFragment listFragment = (EventsFragment) getFragmentManager()
				.findFragmentById(R.id.events_frag);
		// If no fragment is found in events_frag, the results are dropped; an empty list still
		// reaches the fragment.
		if (listFragment != null) {
			listFragment.updateSearchResults(events);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	void resetSearch() {
		// Closes search only when it is open, so calling this while search is closed does not
		// start another fetch.
		if (HIDE_MENU) hideSearchView();
	}

	private void handleIntent(Intent intent) {

		// Only search intents are handled. The query fills the box without submitting it, and that
		// text change runs the title filter.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (mSearchView != null) mSearchView.setQuery(query, false);
		}
	}
}
