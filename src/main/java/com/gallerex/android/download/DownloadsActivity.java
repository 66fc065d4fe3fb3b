/*
 * Shows a download screen for one event and pulls that event's files from the server. The event
 * arrives as JSON, and setUpUI themes the screen from its colors. On Android below Q, storage
 * permission is requested first. fetchFiles then calls the sync endpoint that matches
 * downloadType. processDownloadsResponse stores event settings, geo notifications, attendee data
 * and navigation in preferences, and fills filesUrlList and downloadFilesHash.
 * startDownloadService hands each URL to DownloadService, and DownloadsEvent messages on the bus
 * advance a shared completed count until it reaches the sent count, which opens the event web
 * view. Static flags record errors and cancellation so other screens can read them after this
 * activity finishes.
 */
package com.gallerex.android.download;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;

import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.GeoNotificationResponse;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.events.AdminBuilder;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.download.model.DownloadsData;
import com.gallerex.android.download.model.FileLinks;
import com.gallerex.android.download.model.NavigationData;
import com.gallerex.android.download.model.eventattendee.EventAttendeeData;
import com.gallerex.android.events.EventsListModel;
import com.gallerex.android.provider.SyncDataHandler;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.service.DownloadsEvent;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.ColorUtil;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.FileUtils;
import com.gallerex.android.util.FirebaseAnalyticsHelper;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.NotificationUtils;
import com.gallerex.android.util.PermissionUtil;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.gallerex.android.webview.directory.DirectoryUtils;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadsActivity extends BaseActivity
{

	private static final String TAG = DownloadsActivity.class.getSimpleName();

	/**
	 * All notify and cancel calls in this class use this id, so each progress update replaces the
	 * same notification instead of adding a new one.
	 */
	public static int NOTIFICATION_ID = 1; // Sets an ID for the notification
	public static Toast toast;
	/**
	 * These flags are static, so they outlive this activity. They are set when a stage fails and
	 * read through showResetFilesError, showInitialFilesError and showRefreshFilesError. Reading
	 * them does not clear them, and cancelDownload clears only the reset and refresh flags.
	 */
	public static boolean displayResetFilesError;
	public static boolean displayInitialFilesError;
	public static boolean displayRefreshFilesError;
	/**
	 * Only cancelDownload sets this, and nothing in this class clears it. showIfCancelClicked
	 * exposes it.
	 */
	public static boolean cancelClicked;

	/**
	 * The single Gson instance that parses the incoming event and serializes the values written to
	 * preferences.
	 */
	Gson gson = new Gson();

	/**
	 * Holds one of the Constants.DOWNLOAD_* values. It is -1 when the intent has no type, and
	 * fetchFiles finishes the activity for any value that matches none of its branches. It is
	 * static so getDownloadType can read it without an instance.
	 */
	public static int downloadType = -1; // Type of Download Request
	/**
	 * Bundle keys used by onSaveInstanceState. A recreated activity restores the same event, type
	 * and single URL from them instead of reading the intent again.
	 */
	private static final String STATE_DOWNLOAD_TYPE = "state_download_type";
	private static final String STATE_CURRENT_EVENT = "state_current_event";
	private static final String STATE_SINGLE_DOWNLOAD_URL = "state_single_download_url";
	/**
	 * The request code matched in onRequestPermissionsResult to recognise the storage request.
	 */
	private static final int STORAGE_PERMISSION_REQUEST = 0;

	/**
	 * The number of URLs handed to DownloadService in this batch. It is the denominator of the
	 * progress percent and the notification maximum.
	 */
	private int downloadSent = 0;
	/**
	 * Counts success events. The batch ends when this count reaches downloadSent.
	 */
	private int downloadsCompleted = 0;
	private int downloadProgressPercent = 0;
	/**
	 * Each list API method creates this list empty before its request, and
	 * processDownloadsResponse appends the URLs that qualify.
	 */
	private List<String> filesUrlList;
	/**
	 * Maps each collected URL to its update date string. The refresh path passes it to
	 * filesRequireDownload to choose which files to fetch again.
	 */
	private HashMap<String, String> downloadFilesHash;
	/**
	 * The parsed file entries from the last sync response. Null means parsing failed, so the
	 * callers check it before starting any download.
	 */
	private List<DownloadsData> downloadsDataList;
	private EventsListModel.Event currentEvent;

	/**
	 * The raw event JSON, kept so onSaveInstanceState can store it exactly as received.
	 */
	private String currentEventJson;
	/**
	 * Built by createNotification. It stays null until a batch starts, which is why
	 * downloadFileSuccess checks it before use.
	 */
	private NotificationCompat.Builder builder;
	private NotificationManager notificationManagerCompat;
	private NotificationUtils notificationUtils;
	private String singleDownloadUrl;
	/**
	 * Set by startTimer on every fetchFiles, and passed to each trackDownload call.
	 */
	private long startTimeMillis;

	@BindView(R.id.download_item_image) ImageView downloadItemImage;
	@BindView(R.id.download_event_title) TextView downloadTitle;
	@BindView(R.id.download_event_date) TextView downloadDate;
	@BindView(R.id.download_event_location) TextView downloadLocation;
	@BindView(R.id.download_event_progressbar_circle) ProgressBar downloadCircleProgressBar;
	@BindView(R.id.download_event_progress) TextView eventProgress;
	@BindView(R.id.main_content) ConstraintLayout mainLayout;
	@BindView(R.id.cancel_btn) ImageButton cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_downloads);

		this.notificationManagerCompat =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationUtils = new NotificationUtils(this);

		// A fresh launch reads the event, type and single URL from the intent. A recreation reads
		// them from the bundle written by onSaveInstanceState, so the running download type
		// survives a configuration change.
		if (savedInstanceState == null)
		{
			if (getIntent() != null)
			{
				currentEventJson = getIntent().getStringExtra("current_event");
				currentEvent = gson.fromJson(currentEventJson, EventsListModel.Event.class);
				downloadType = getIntent().getIntExtra("download_type", -1);
				singleDownloadUrl = getIntent().getStringExtra("download_single_file_url");
			}
		}
		else
		{
			Log.d(TAG, "savedInstanceState not null");
			currentEventJson = savedInstanceState.getString(STATE_CURRENT_EVENT);
			currentEvent = gson.fromJson(currentEventJson, EventsListModel.Event.class);
			downloadType = savedInstanceState.getInt(STATE_DOWNLOAD_TYPE);
			singleDownloadUrl = savedInstanceState.getString(STATE_SINGLE_DOWNLOAD_URL);
		}

		// The id goes into preferences before any request, because processDownloadsResponse builds
		// the directories URL from PrefUtils.getPrefCurrentEventId and not from currentEvent.
		String currentEventId = currentEvent.getmId();
		if (currentEventId != null && !TextUtils.isEmpty(currentEventId))
		{
			Log.d(TAG, "Current event id: " + currentEventId);
			PrefUtils.setPrefCurrentEventId(this, currentEventId);

		}

		// The header is filled before the permission check, so the event details already show
		// while a permission dialog is open.
		setUpUI();

		// Downloading starts from here, either at once or later from onRequestPermissionsResult.
		checkStoragePermissions();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(STATE_CURRENT_EVENT, currentEventJson);
		outState.putInt(STATE_DOWNLOAD_TYPE, downloadType);
		outState.putString(STATE_SINGLE_DOWNLOAD_URL, singleDownloadUrl);
	}

	private void setUpUI()
	{

		// The cancel button stops the service, removes the notification and finishes the activity
		// through cancelDownload.
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancelDownload();
			}
		});

		String backgroundColor = currentEvent.getmBackgroundColor();
		Log.d(TAG, "Background Color: " + backgroundColor);

		try
		{
			// Black is used when the event gives no background color. A malformed color makes
			// Color.parseColor throw; the catch below logs it, and the window, toolbar and layout
			// keep their earlier colors.
			int bgColorVal = Color.BLACK;

			if (backgroundColor != null &&
			    !TextUtils.isEmpty(backgroundColor))
			{
				bgColorVal = Color.parseColor(backgroundColor);
				Log.d(TAG, "ParsedColor: " + bgColorVal);
			}

			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Drawing the system bar background and dropping translucency is needed for
			// setStatusBarColor to take effect. The status bar is black whatever the event color
			// is.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.setStatusBarColor(Color.BLACK);

			getActionBarToolbar().setBackgroundColor(bgColorVal);
			mainLayout.setBackgroundColor(bgColorVal);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error handling background color", e);
		}

		String textColor = currentEvent.getmTextColor();
		Log.d(TAG, "Text hex color: " + textColor);

		try
		{
			// An explicit text color wins. With only a background color,
			// ColorUtil.getForegroundColor derives the text color from it. With neither, white is
			// used. An empty background string with no text color makes parseColor throw, and the
			// text views then keep their layout colors.
			int textColorVal = Color.WHITE;
			if (textColor == null &&
			    backgroundColor != null)
			{
				textColorVal = Color.parseColor(backgroundColor);
				textColorVal = ColorUtil.getForegroundColor(textColorVal);

			}else if (textColor != null)
			{
				textColorVal = Color.parseColor(textColor);
			}

			// Apply text color for UI including progressbar
			if (downloadCircleProgressBar != null &&
			    downloadCircleProgressBar.getIndeterminateDrawable() != null)
			{
				// The spinner is tinted with the same color as the text so it stays visible on the
				// event background.
				downloadCircleProgressBar.getIndeterminateDrawable()
						.setColorFilter(textColorVal, android.graphics.PorterDuff.Mode.SRC_ATOP);
			}
			downloadTitle.setTextColor(textColorVal);
			downloadDate.setTextColor(textColorVal);
			downloadLocation.setTextColor(textColorVal);
			eventProgress.setTextColor(textColorVal);

		}
		catch (Exception e)
		{
			Log.e(TAG, "Error handling text color", e);
		}

		// Loading the event image
		String imageUrl = currentEvent.getmImageUrl();
		// The image view is shown only when there is a URL. Picasso shrinks the image to fit 400
		// by 400 but never enlarges a smaller one, and shows ic_default_event if loading fails.
		if (imageUrl != null &&
		    !TextUtils.isEmpty(imageUrl))
		{
			Log.d(TAG, "ImageUrl: " + imageUrl);
			this.downloadItemImage.setVisibility(View.VISIBLE);

			Picasso.with(this.downloadItemImage.getContext())
					.load(this.currentEvent.getmImageUrl())
					.resize(400, 400)
					.onlyScaleDown()
					.error(R.drawable.ic_default_event)
					.into(this.downloadItemImage);
		}

		String title = currentEvent.getmTitle();
		if (title != null &&
		    !TextUtils.isEmpty(title))
		{
			this.downloadTitle.setText(title);
		}

		String dateFirst = currentEvent.getmStartDate();
		String dateEnd = currentEvent.getmEndDate();

		// The date line needs both dates and reads, for example, "start - end". If either date is
		// null, the view keeps its layout text.
		if (dateFirst != null && dateEnd != null)
		{
			this.downloadDate.setText(String.format("%s - %s", dateFirst, dateEnd));
		}

		String location = currentEvent.getmLocation();
		if (location != null &&
		    !TextUtils.isEmpty(location))
		{
			this.downloadLocation.setText(location);
		}

	}

	private void checkStoragePermissions()
	{
		// On Q and above no storage permission is requested
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			fetchFiles();
		}
		else
		{

			// The request is made only when both read and write are missing. If either one is
			// granted, fetching starts directly.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
			    PackageManager.PERMISSION_GRANTED
			    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
			    PackageManager.PERMISSION_GRANTED)
			{
				requestStoragePermissions();
			}
			else
			{
				fetchFiles();
			}
		}
	}

	private void requestStoragePermissions()
	{
		// When the system wants a rationale for either permission, a dialog explains it and asks
		// only on Continue. Otherwise the request is made at once. Both paths report back to
		// onRequestPermissionsResult with STORAGE_PERMISSION_REQUEST.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
		    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			Log.i(TAG, "Show permission rationale");

			AlertDialogUtils.showUnknownErrorMessageAlertDialog(this, "",
					getResources().getString(R.string.permission_storage_rationale),
					getResources().getString(R.string.dialog_continue),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ActivityCompat.requestPermissions(DownloadsActivity.this,
									FileUtils.PERMISSIONS_STORAGE,
									STORAGE_PERMISSION_REQUEST);
						}
					});

		}
		else
		{
			// No need to show permission rationale
			Log.i(TAG, "No need to show permission rationale");
			ActivityCompat.requestPermissions(DownloadsActivity.this, FileUtils.PERMISSIONS_STORAGE,
					STORAGE_PERMISSION_REQUEST);
		}
	}

	@Override
	protected void onConnectionChange(ConnectionQuality connectionQuality)
	{
		// Stores the quality for the base activity. This class itself only logs it.
		setmConnectionQuality(connectionQuality);

		Log.i(TAG, "CONNECTION QUALITY: " + connectionQuality.toString());
	}

	private void fetchFiles()
	{
		// The timer starts before any check, so even offline, failed or cancelled runs report a
		// start time to analytics.
		startTimer();

		// When offline, an initial download shows a toast. A reset sets the reset flag. Every
		// other type, including single file and background, sets the refresh flag. For example, a
		// refresh with no network sets displayRefreshFilesError and closes the screen, and the
		// caller later sees it through showRefreshFilesError.
		if (!isActiveInternetConnection())
		{
			Log.i(TAG, "No Active Internet");

			if (downloadType == Constants.DOWNLOAD_INITIAL)
			{
				showNoInternetToast();
			}
			else if (downloadType == Constants.DOWNLOAD_RESET)
			{
				displayResetFilesError = true;
			}
			else
			{
				displayRefreshFilesError = true;
			}
			finish();
			return;
		}

		// Without a valid stored token the user is logged out and no request is made.
		if (validTokenExistsInPreference())
		{
			Log.d(TAG, "Calling Files List API");

			// Initial and reset downloads wipe getFilesDir before requesting, so every file comes
			// down fresh. Refresh keeps the existing files and fetches only those that changed.
			if (downloadType == Constants.DOWNLOAD_INITIAL)
			{
				Log.d(TAG, "Initial Download Requested");

				// Clean files left from a previous download
				FileUtils.deleteDirectory(getFilesDir().getAbsolutePath());

				String userToken = PrefUtils.getPrefUserToken(this);
				getInitialsFilesAPI(userToken);
			}
			else if (downloadType == Constants.DOWNLOAD_REFRESH)
			{
				Log.d(TAG, "Refresh Download Requested");
				String userToken = PrefUtils.getPrefUserToken(this);
				getRefreshFilesAPI(userToken);
			}
			else if (downloadType == Constants.DOWNLOAD_BACKGROUND)
			{
				// The background type makes no request and does not finish, so the activity stays
				// open with nothing running.
				Log.d(TAG, "Background Download Requested");
			}
			else if (downloadType == Constants.DOWNLOAD_RESET)
			{
				Log.d(TAG, "Reset Download Requested");

				// Clean cache before downloading
				FileUtils.deleteDirectory(getFilesDir().getAbsolutePath());
				String userToken = PrefUtils.getPrefUserToken(this);
				getResetFilesAPI(userToken);
			}
			else if (downloadType == Constants.DOWNLOAD_SINGLE_FILE)
			{
				Log.d(TAG, "Single File Download Requested");

				String userToken = PrefUtils.getPrefUserToken(this);
				getSingleFileDownload(userToken);
			}
			else
			{
				Log.d(TAG, "No valid download type: Finish activity");
				finish();
			}
		}
		else
		{
			logOutUser();
		}
	}

	private void getInitialsFilesAPI(String userToken)
	{
		// Sampling starts with the request. The error and failure paths stop it here, and a
		// finished batch stops it in stopDownloadService.
		startBandwidthSampling();
		// A new list for each call keeps URLs from an earlier fetch out of this batch.
		filesUrlList = new ArrayList<>();

		RetroService.createRetrofitService(userToken)
				.getEventFilesSynchInitial(currentEvent.getmId())
				.enqueue(new Callback<ResponseBody>()
				{
					@Override
					public void onResponse(Call<ResponseBody> call,
					                       Response<ResponseBody> response)
					{
						final int statusCode = response.code();
						Log.d(TAG, "Response Status Code: " + statusCode);

						if (statusCode >= 200 && statusCode < 300 && response.isSuccessful())
						{
							// processDownloadsResponse fills filesUrlList synchronously, so it
							// must run before startDownloadService. Without a list of files it
							// has reported the error, and nothing is downloaded.
							processDownloadsResponse(call, response);

							if (downloadsDataList != null)
							{
								startDownloadService(filesUrlList);
							}
						}
						else
						{
							Log.e(TAG, "Response Code != >= 200 || < 300");
							// A non-2xx response goes to errorCallbackHandler, and no download
							// starts.
							errorCallbackHandler.onError(call, response);

							stopBandwidthSampling();
						}
					}



					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t)
					{
						Log.e(TAG, "onFailure");

						stopBandwidthSampling();

						errorCallbackHandler.onFailure(call, t);

					}
				});
	}

	private void getResetFilesAPI(String userToken)
	{
		// This follows the same flow as the initial download but calls the reset endpoint. The
		// local files were already deleted in fetchFiles.
		startBandwidthSampling();
		filesUrlList = new ArrayList<>();

		RetroService.createRetrofitService(userToken)
				.getEventFilesSynchReset(currentEvent.getmId())
				.enqueue(new Callback<ResponseBody>()
				{
					@Override
					public void onResponse(Call<ResponseBody> call,
					                       Response<ResponseBody> response)
					{
						final int statusCode = response.code();
						Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));

						if (statusCode >= 200 && statusCode < 300 && response.isSuccessful())
						{
							processDownloadsResponse(call, response);

							if (downloadsDataList != null)
							{
								startDownloadService(filesUrlList);
							}
						}
						else
						{
							Log.e(TAG, "Response Code != >= 200 || < 300");
							errorCallbackHandler.onError(call, response);

							stopBandwidthSampling();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t)
					{
						Log.e(TAG, "onFailure");

						stopBandwidthSampling();

						errorCallbackHandler.onFailure(call, t);

					}
				});
	}

	private void getRefreshFilesAPI(String userToken)
	{
		// Refresh collects the full list like the other types, then downloads only the subset that
		// filesRequireDownload selects.
		startBandwidthSampling();
		filesUrlList = new ArrayList<>();

		RetroService.createRetrofitService(userToken)
				.getEventFilesSynchRefresh(currentEvent.getmId())
				.enqueue(new Callback<ResponseBody>()
				{
					@Override
					public void onResponse(Call<ResponseBody> call,
					                       Response<ResponseBody> response)
					{
						final int statusCode = response.code();
						Log.d(TAG, "Response Status Code: " + String.valueOf(statusCode));

						if (statusCode >= 200 && statusCode < 300 && response.isSuccessful())
						{
							processDownloadsResponse(call, response);
							// A parse failure was already reported inside
							// processDownloadsResponse, so this path just stops.
							if (downloadsDataList == null)
							{
								return;
							}

							// The subset is chosen by comparing the collected URLs with the dates
							// in downloadFilesHash. An empty subset makes startDownloadService
							// finish the batch at once and open the web view.
							List<String> filesNeedDownload =
									DownloadsDataHandler.filesRequireDownload(DownloadsActivity.this,
											filesUrlList,
											downloadFilesHash);

							startDownloadService(filesNeedDownload);
						}
						else
						{
							Log.e(TAG, "Response Code != >= 200 || < 300");
							errorCallbackHandler.onError(call, response);

							stopBandwidthSampling();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t)
					{
						Log.e(TAG, "onFailure");

						stopBandwidthSampling();

						errorCallbackHandler.onFailure(call, t);

					}
				});
	}

	private void getSingleFileDownload(String userToken)
	{

		// Only the URL from the intent is downloaded, and no list API is called. If that URL is
		// null or empty, no service starts and the screen stays with no progress.
		List<String> urlItem = new ArrayList<>();
		if (singleDownloadUrl != null &&
		    !TextUtils.isEmpty(singleDownloadUrl))
		{
			Log.d(TAG, "Adding single download url");
			urlItem.add(singleDownloadUrl);

			startDownloadService(urlItem);
		}
	}

	private void processDownloadsResponse(Call<ResponseBody> call,
	                                      @NonNull Response<ResponseBody> response)
	{
		// The hash is rebuilt for each response, so dates from an earlier sync never mix with this
		// one.
		downloadFilesHash = new HashMap<>();
		try
		{
			// A response body can be read only once. It is held in this string, and every parser
			// below works on the same text.
			String responseBody = response.body().string();

			// The raw sync response is saved in app-private storage under files_sync_log.txt, and
			// MODE_PRIVATE overwrites it on each sync.
			FileOutputStream fileout = openFileOutput("files_sync_log.txt", MODE_PRIVATE);
			OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
			outputWriter.write(responseBody);
			outputWriter.flush();
			outputWriter.close();

			// Event settings from synch
			EventData eventSettings = DownloadsDataHandler.parseStringToEventsData(responseBody);
			// When settings cannot be parsed, the navigation flag and admin builder preferences
			// keep their earlier values.
			if (eventSettings != null)
			{
				// Navigation Active Status from synch
				if (eventSettings.getSideNavigationActive() != null)
				{
					PrefUtils.setPrefNavigationActive(this,
							eventSettings.getSideNavigationActive());
				}

				// AdminBuilder from synch
				AdminBuilder adminBuilder = eventSettings.getAdminBuilderCss();
				if (adminBuilder != null)
				{
					Type adminBuilderType = new TypeToken<AdminBuilder>()
					{
					}.getType();
					// The admin builder object is written back to preferences as JSON, using a
					// TypeToken for its declared type.
					String newAdminBuilderJson = gson.toJson(adminBuilder, adminBuilderType);
					PrefUtils.setPrefAdminBuilderCss(this, newAdminBuilderJson);
				}
			}

			// GeoNotification from synch
			List<GeoNotificationResponse> geoNotificationResponseList =
					DownloadsDataHandler.parseStringToGeoNotificationData(responseBody);

			String currentGeoJson = PrefUtils.getPrefCurrentGeoLocationJson(this);
			Type listType = new TypeToken<List<GeoNotificationResponse>>()
			{
			}.getType();
			String newGeoJson = gson.toJson(geoNotificationResponseList, listType);

			Log.d(TAG, "Current Geo: " + currentGeoJson);
			Log.d(TAG, "New Geo: " + newGeoJson);
			if (currentGeoJson != null &&
			    newGeoJson != null &&
			    currentGeoJson.equalsIgnoreCase(newGeoJson))
			{
				Log.d(TAG, "Geo JSON local/remote different");
			}

			// The geo preference is replaced by the new list on every sync, whatever the
			// comparison above found.
			PrefUtils.setPrefCurrentGeoLocationJson(this, newGeoJson);

			// Log result of new data
			if (geoNotificationResponseList != null &&
			    geoNotificationResponseList.size() > 0)
			{
				for (GeoNotificationResponse geoNotificationResponse : geoNotificationResponseList)
				{
					List<GeoNotificationResponse.GeoNotification> geoNotificationList =
							geoNotificationResponse.getNotifications();
					if (geoNotificationList != null &&
					    geoNotificationList.size() > 0)
					{
						for (GeoNotificationResponse.GeoNotification geoNotification : geoNotificationList)
						{
							Log.d(TAG, "GeoNotifications: " + geoNotification.toString());
						}
					}
				}

			}

			// Attendee List from synch
			EventAttendeeData eventAttendeeData =
					DownloadsDataHandler.parseStringToEventAttendeeData(responseBody);
			if (eventAttendeeData != null)
			{
				// The attendee's own JSON is kept, so keys AttendeeData does not declare (tags,
				// custom fields) reach the screens that read the pref as an Attendee.
				String attendeeJson = gson.fromJson(responseBody, JsonObject.class).getAsJsonObject("event_attendee_data").get("data").toString();

				PrefUtils.setPrefCurrentEventAttendeeJson(this, attendeeJson);
			}

			// Get Side navigation list from synch
			List<NavigationData> navigationDataList =
					DownloadsDataHandler.parseStringToNavigationData(responseBody);

			// The navigation list is reused in the same way: serialized with its generic type and
			// stored, replacing the previous navigation JSON.
			listType = new TypeToken<List<NavigationData>>()
			{
			}.getType();

			String newNavJson = gson.toJson(navigationDataList, listType);
			PrefUtils.setPrefCurrentNavigationJson(this, newNavJson);

			downloadsDataList = DownloadsDataHandler.parseStringToData(responseBody);
			// Only initial and reset syncs write the sync_log table, which background fetches use.
			// Refresh leaves it as it is here.
			if (downloadType == Constants.DOWNLOAD_INITIAL ||
			    downloadType == Constants.DOWNLOAD_RESET)
			{
				// Update the sync_log table for event. Used for background fetches
				if (downloadsDataList != null)
				{
					SyncDataHandler.updateSyncLogList(this, downloadsDataList);
				}
			}

			if (downloadsDataList != null)
			{
				// Check for directories json API call
				for (DownloadsData downloadsData : downloadsDataList)
				{
					String directoryBaseJsonURL = RetroService.BASE_URL + File.separator +
					                              "events" + File.separator + PrefUtils.getPrefCurrentEventId(this) +
					                              File.separator + "directories";

					if (downloadsData.getMainURL().contains(directoryBaseJsonURL))
					{
						Log.d(TAG, "Directories Main URL: " + downloadsData.getMainURL());
						startDirectoriesJsonDownload(downloadsData.getMainURL());
					}
				}

				for (DownloadsData downloadsData : downloadsDataList)
				{
					Log.d(TAG, "Main URL: " + downloadsData.getMainURL());
					Log.d(TAG, "Updated Date: " + downloadsData.getUpdatedAt());

					// A main URL joins the download list only when it contains one of the known
					// hosts followed by "/". Entries on other hosts still have their file links
					// scanned below.
					if (downloadsData.getMainURL().contains(RetroService.BASE_URL + "/") ||
					    downloadsData.getMainURL().contains(RetroService.HTTPS_ASSETS + "/") ||

					    downloadsData.getMainURL().contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/") ||
					    downloadsData.getMainURL().contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/") ||

					    downloadsData.getMainURL().contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/") ||
					    downloadsData.getMainURL().contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/") ||

					    downloadsData.getMainURL().contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/") ||
					    downloadsData.getMainURL().contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/") ||

					    downloadsData.getMainURL().contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/") ||
					    downloadsData.getMainURL().contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/"))
					{
						filesUrlList.add(downloadsData.getMainURL());
						downloadFilesHash.put(downloadsData.getMainURL(),
								downloadsData.getUpdatedAt());
					}

					// A file link qualifies when it is on BASE_URL or when fileWithExtensionInUrl
					// accepts it for this event. If a URL appears twice, filesUrlList holds it
					// twice and the hash keeps the date put last.
					for (FileLinks fileLinks : downloadsData.getFilesList())
					{
						Log.d(TAG, "File Url: " + fileLinks.getUrlKey());
						Log.d(TAG, "File updated: " + fileLinks.getUrlDate());

						if (fileLinks.getUrlKey().contains(RetroService.BASE_URL + "/") ||
						    FileUtils.fileWithExtensionInUrl(fileLinks.getUrlKey(),
								    currentEvent.getmId()))
						{
							filesUrlList.add(fileLinks.getUrlKey());
							downloadFilesHash.put(fileLinks.getUrlKey(),
									fileLinks.getUrlDate());
						}
					}
				}
			}
			else
			{
				// A null list is reported here. The callers then see downloadsDataList as null and
				// start no service.
				Log.e(TAG, "Error getting list of files from the response");
				errorCallbackHandler.onError(call, response);
			}

			/*
			 * Section for registering device to Event if Initial Sync is done.
			 */
			if (downloadType == Constants.DOWNLOAD_INITIAL &&
			    eventSettings != null &&
			    eventAttendeeData != null &&
			    eventAttendeeData.getData() != null)
			{
				Integer eventId = eventSettings.getId();
				Integer attendeeId = eventAttendeeData.getData().getEventAttendeeId();
				final String deviceToken = PrefUtils.getGCMToken(this);
				String deviceDescription = Build.MANUFACTURER + " " + Build.MODEL;
				final String appArn = BuildConfig.AMAZON_APP_ARN;

				// Without a stored device token, registration is skipped. This is the last step of
				// the method, so nothing else is lost by returning.
				if (deviceToken == null ||
				    TextUtils.isEmpty(deviceToken))
				{
					return;
				}

				RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this))
						.registerDeviceForEvent(eventId,
								attendeeId,
								deviceToken,
								appArn,
								deviceDescription)
						.enqueue(new Callback<ResponseBody>()
						{
							@Override
							public void onResponse(@NonNull Call<ResponseBody> call,
							                       @NonNull Response<ResponseBody> response)
							{
								// Only an exact 200 counts as success; any other code, including
								// other 2xx, is tracked as a failed registration.
								if (response.code() == 200)
								{
									// Register device successful
									Log.d(TAG,
											"Register of device for push notification completed " +
											"successfully.");

									// Track the result
									trackRegistration(true);
								}
								else
								{
									// Register device un-successful
									Log.e(TAG,
											"Register of device for push notification failed.");

									try
									{
										Log.e(TAG, response.errorBody().string());
									}
									catch (IOException e)
									{
										Log.e(TAG,
												"Register of device for push notification failed" +
												".", e);
									}

									// Track the result
									trackRegistration(false);
								}
							}

							@Override
							public void onFailure(@NonNull Call<ResponseBody> call,
							                      @NonNull Throwable t)
							{
								Log.e(TAG, "Register of device for push notification failed.", t);

								// Track the result
								trackRegistration(false);
							}
						});
			}

		}
		catch (IOException e)
		{
			// An IOException from reading the body or writing the log stops sampling and reports
			// the error. downloadsDataList then keeps whatever value it had before.
			e.printStackTrace();
			stopBandwidthSampling();
			errorCallbackHandler.onError(call, response);
		}
	}

	private void startDirectoriesJsonDownload(final String directoryURL)
	{

		// The directory JSON is fetched from the directory URL plus "/json", with the user token
		// given as a request argument as well. These fetches are not counted in downloadSent, so
		// they do not affect progress or completion.
		final Call<ResponseBody> directoryJSONCall =
				RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this))
						.getDirectoryJSON(
								directoryURL + File.separator +
								"json", PrefUtils.getPrefUserToken(this));

		directoryJSONCall.enqueue(new Callback<ResponseBody>()
		{
			// Server Response Good
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call,
			                       @NonNull Response<ResponseBody> response)
			{
				final int statusCode = response.code();
				Log.d(TAG, "Response Status Code: " + statusCode);

				if (statusCode >= 200 && statusCode < 300 && response.isSuccessful())
				{
					try
					{
						String responseData = response.body().string();

						Gson gson = new Gson();

						//Convert response to Directory object
						Type typeDirectory = new TypeToken<Directory>()
						{
						}.getType();
						Directory directory = gson.fromJson(responseData, typeDirectory);

						//Process attendee array differently due to their customfields being different
						List<Attendee> attendeesList =
								DirectoryUtils.createAttendeesListWithAllFieldsMap(responseData);
						for (Attendee a : attendeesList)
						{
							Log.d(TAG, "Attendee: " + a.toString());
						}

						//Attach attendees to created directory object
						if (directory.getData() != null)
						{
							directory.getData().setAttendees(attendeesList);
						}

						// Only a "success" status in the body writes the file. Any other status
						// goes to errorCallbackHandler.
						if (directory.getStatus().equals("success"))
						{
							try
							{
								String directoryPath = FileUtils.getPathDirectoriesCreatedFromUrl(
										DownloadsActivity.this,
										directoryURL,
										PrefUtils.getPrefCurrentEventId(DownloadsActivity.this));
								Log.d(TAG, "Directory Path: " + directoryPath);

								String fileName = FileUtils.getFileNameFromPath(directoryURL,
										PrefUtils.getPrefCurrentEventId(DownloadsActivity.this));
								Log.d(TAG, "Directory Filename: " + fileName);

								// The extension is replaced with .txt, so "staff.json" becomes
								// "staff.txt". A name without a dot keeps its whole name and gets
								// ".txt" added.
								String[] fileNameSplit = fileName.split(Pattern.quote("."));
								Log.d(TAG, "Directory filename split: " + fileNameSplit[0]);

								fileName = fileNameSplit[0] + ".txt";

								File file = new File(directoryPath, fileName);
								FileOutputStream fileout = new FileOutputStream(file);
								OutputStreamWriter outputWriter =
										new OutputStreamWriter(fileout);
								outputWriter.write(responseData);
								outputWriter.flush();
								outputWriter.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							Log.e(TAG, "Status 200, but no Valid Response");
							errorCallbackHandler.onError(call, response);
						}

					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					Log.e(TAG, "Response Code != >= 200 || < 300");
					errorCallbackHandler.onError(call, response);

					stopBandwidthSampling();
				}
			}

			// Server Response Failure
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				// A failure sets the flag that matches the download type. The caller checks these
				// flags when it resumes, and then sampling is stopped.
				Log.e(TAG, "onFailure - startDirectories");
				// Send appropriate alert since we check on 'resume'

				if (downloadType == Constants.DOWNLOAD_REFRESH)
				{
					Log.d(TAG, "Creating refresh alert!!! - Refresh issue");
					displayRefreshFilesError = true;
				}
				else if (downloadType == Constants.DOWNLOAD_RESET)
				{
					displayResetFilesError = true;
				}
				else if (downloadType == Constants.DOWNLOAD_INITIAL)
				{
					displayInitialFilesError = true;
					Log.d(TAG, "Creating initial download alert!!! - Initial issue");
				}

				stopBandwidthSampling();
				Log.d(TAG, "Creating alert!!! - stop bandwidth sampling");

				errorCallbackHandler.onFailure(call, t);
			}
		});
	}

	public static boolean showResetFilesError()
	{
		// Each static getter only reports the current flag. The flag stays set until
		// cancelDownload or another failure changes it.
		Log.d(TAG, "Creating alert!!! - create alert? " + displayResetFilesError);
		return displayResetFilesError;
	}

	public static boolean showRefreshFilesError()
	{
		Log.d(TAG, "Creating alert!!! - create alert? " + displayRefreshFilesError);
		return displayRefreshFilesError;
	}

	public static boolean showInitialFilesError()
	{
		Log.d(TAG, "Creating alert!!! - create alert? " + displayInitialFilesError);
		return displayInitialFilesError;
	}

	public static boolean showIfCancelClicked()
	{
		return cancelClicked;
	}

	/**
	 * downloadSent is set before any service starts, so the progress denominator is ready when the
	 * first DownloadsEvent arrives. Each URL gets its own startService call carrying the event id.
	 * With an empty list, downloadSent becomes 0, no service is started and the batch is complete
	 * at once.
	 */
	private void startDownloadService(List<String> downloadsArray)
	{
		downloadCircleProgressBar.setVisibility(View.VISIBLE);

		if (downloadsArray != null)
		{
			// Get the size of the array
			downloadSent = downloadsArray.size();
			Log.d(TAG, "Total Download Files: " + downloadSent);
		}

		for (String downloadItemURL : downloadsArray)
		{
			Log.d(TAG, "SENT DOWNLOAD URL: " + downloadItemURL);

			Intent downloadIntent = new Intent(this, DownloadService.class);
			downloadIntent.putExtra("current_download_url", downloadItemURL);
			downloadIntent.putExtra("current_event_id", currentEvent.getmId());
			startService(downloadIntent);
		}

		// Set initial text progression
		String progressMessage = getString(R.string.download_progression, "0%");
		eventProgress.setText(progressMessage);

		// The notification is created after downloadSent is set, so its progress maximum matches
		// the number of files.
		createNotification(progressMessage);

		if (downloadSent == 0)
		{
			// This synthetic success drives the zero-file case through the normal path.
			// downloadsCompleted becomes 1, Math.max(0, 1) gives a step of 100, so the percent is
			// 100, and 1 >= 0 ends the batch.
			downloadFileSuccess(new DownloadsEvent(1));
		}
	}

	private void stopDownloadService()
	{
		Log.d(TAG, "stopDownloadService");

		// Stop tracking bandwidth speed
		stopBandwidthSampling();

		// End the service //
		Intent downloadIntent = new Intent(this, DownloadService.class);
		// stopService with this intent stops the whole DownloadService, including any URL it has
		// not yet finished.
		stopService(downloadIntent);
	}

	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "onBackPressed");
		// Unlike cancelDownload, going back shows no toast, sets no cancel flag and leaves the
		// error flags as they were.
		stopDownloadService();
		// Remove notification
		removeNotification();

		// Track the download as incomplete
		FirebaseAnalyticsHelper.trackDownload("cancelled",
				downloadType,
				startTimeMillis);

		finish();
	}

	private void cancelDownload()
	{
		Log.d(TAG, "Cancel clicked");

		if (downloadType == Constants.DOWNLOAD_REFRESH)
		{
			Toast.makeText(this,
					getString(R.string.refresh_canceled_title),
					Toast.LENGTH_LONG).show();
		}
		else if (downloadType == Constants.DOWNLOAD_RESET)
		{
			Toast.makeText(this, getString(R.string.reset_cancelled_title),
					Toast.LENGTH_LONG).show();
		}
		else if (downloadType == Constants.DOWNLOAD_INITIAL)
		{
			Toast.makeText(this, getString(R.string.initial_download_cancelled_title),
					Toast.LENGTH_LONG).show();

		}

		// Clear error display alerts
		displayRefreshFilesError = false;
		displayResetFilesError = false;

		// cancelClicked stays true after this screen closes and can be read through
		// showIfCancelClicked.
		cancelClicked = true;
		stopDownloadService();

		// Remove notification
		removeNotification();

		// Track the download as incomplete
		FirebaseAnalyticsHelper.trackDownload("cancelled",
				downloadType,
				startTimeMillis);

		finish();
	}

	/**
	 * An event-bus subscriber. It is synchronized so updates to the counters from separate posts
	 * cannot interleave. Status 1 means one file succeeded, status 2 means one failed, and any
	 * other status is ignored.
	 */
	@Subscribe
	public synchronized void downloadStatusEvent(final DownloadsEvent message)
	{
		Log.d(TAG, "Received Downloads Event: " + message.status);

		if (message.status == 1)
		{
			downloadFileSuccess(message);
		}
		else if (message.status == 2)
		{
			Log.d(TAG, "!!!!! Download Error!");
			downloadFileFailure(message);
		}

	}

	private void downloadFileSuccess(final DownloadsEvent message)
	{
		// Increment completed count
		downloadsCompleted++;

		Log.d(TAG, "downloadFileSuccess Completed total: " + downloadsCompleted);

		// Get Download Progress Percentage
		double downloadPercent = 100.0 / Math.max(downloadSent, 1);

		downloadProgressPercent = (int) Math.round(downloadPercent * downloadsCompleted);
		final String progressMessage =
				getString(R.string.download_progression,
						String.valueOf(downloadProgressPercent) + "%");

		// Update notification
		if (builder != null)
		{
			// The notification bar uses the raw counts, while the text shows the rounded percent.
			builder.setProgress(downloadSent, downloadsCompleted, false);
			builder.setContentText(progressMessage);

			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(progressMessage));
		}

		// UI work goes through runOnUiThread, because this code is not guaranteed to run on the
		// main thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (eventProgress != null)
				{
					eventProgress.setText(progressMessage);
				}

				Log.d(TAG, "Download Progress: " + downloadProgressPercent);
			}
		});

		// Update Notification
		if (notificationManagerCompat != null && builder != null)
		{
			notificationManagerCompat.notify(NOTIFICATION_ID, builder.build());
		}

		// Using >= also covers the zero-file case, where completed is 1 and sent is 0.
		if (downloadsCompleted >= downloadSent)
		{
			Log.d(TAG, "All Files Downloaded");

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (downloadCircleProgressBar != null)
					{
						downloadCircleProgressBar.setVisibility(View.INVISIBLE);
					}
					stopDownloadService();
					removeNotification();
				}
			});

			// Track the download progress
			FirebaseAnalyticsHelper.trackDownload("new_data",
					downloadType,
					startTimeMillis);

			// Save the time of this download
			long currentTimeMillis = System.currentTimeMillis();
			// The finish time of the batch is stored as the last download time.
			PrefUtils.setPrefLastDownload(this, currentTimeMillis);

			// Open the event in the web view
			startWebViewActivity();
		}

	}

	private void downloadFileFailure(DownloadsEvent message)
	{

		Log.d(TAG, "downloadFileFailure - downloadType: " + downloadType);

		// A single failed file ends the whole batch. Reset and initial downloads set their error
		// flag; refresh and other types set none here.
		if (downloadType == Constants.DOWNLOAD_RESET)
		{
			Log.d(TAG, "!!!!! Setting reset alert true");
			displayResetFilesError = true;
		}
		else if (downloadType == Constants.DOWNLOAD_INITIAL)
		{
			displayInitialFilesError = true;
		}

		// Stop service
		stopDownloadService();
		// Remove notification
		removeNotification();

		// Track the download as incomplete
		FirebaseAnalyticsHelper.trackDownload("failed",
				downloadType,
				startTimeMillis);

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (downloadCircleProgressBar != null)
				{
					downloadCircleProgressBar.setVisibility(View.INVISIBLE);
				}

			}
		});

		finish();
	}

	private void createNotification(String progress)
	{
		// Create a PendingIntent
		final Intent contentIntent = new Intent(this, DownloadsActivity.class);
		contentIntent.setAction(Intent.ACTION_MAIN);
		contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				0,
				contentIntent,
				PendingIntent.FLAG_ONE_SHOT);

		// On Android O and later, the builder comes from the channel-based helper, because
		// notifications there need a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			Log.d(TAG, "Creating Notification for Android O");

			builder = notificationUtils.getAndroidChannelDownloadNotification(getResources().getString(R.string.app_name),
					progress,
					pendingIntent);
		}
		else
		{
			Log.d(TAG, "Creating Notification for Android < O");
			builder =
					notificationUtils.getDownloadNotification(getResources().getString(R.string.app_name),
							progress,
							pendingIntent);
		}

		// Set progress bar details
		builder.setProgress(downloadSent, 0, false);
		// The progress starts at 0 of downloadSent, and the notification is posted under
		// NOTIFICATION_ID so later updates replace it.
		notificationManagerCompat.notify(NOTIFICATION_ID, builder.build());

	}

	private void removeNotification()
	{
		Log.d(TAG, "removeNotification() called");

		// Sort out notification
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification is cancelled by its id, and then every notification this app
		// has posted is cancelled as well.
		notificationManager.cancel(DownloadsActivity.NOTIFICATION_ID);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private void startWebViewActivity()
	{
		Log.d(TAG, "Starting WebView Activity");

		// Mark user logged in
		PrefUtils.markSessionActive(this, true);

		// The event is saved to preferences and also passed as an extra. NEW_TASK with CLEAR_TOP
		// starts the web view, and finish removes this screen so back does not return to it.
		PrefUtils.setPrefCurrentEventJson(this,
				gson.toJson(currentEvent, EventsListModel.Event.class));

		Intent webViewIntent = new Intent(DownloadsActivity.this, EventsWebViewActivity.class);
		webViewIntent.putExtra("current_event", gson.toJson(currentEvent));

		Log.d(TAG, "Clicked Event Json: " + gson.toJson(currentEvent));

		int intentFlags =
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		webViewIntent.setFlags(intentFlags);

		startActivity(webViewIntent);
		finish();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions,
	                                       int[] grantResults)
	{
		if (requestCode == STORAGE_PERMISSION_REQUEST)
		{
			Log.i(TAG, "Received response for Storage permission request.");

			// Check if the only required permission has been granted
			if (PermissionUtil.verifyPermissions(grantResults))
			{
				// Permission has been granted
				Log.i(TAG, "STORAGE permission has now been granted. Showing preview.");
				Snackbar.make(mainLayout, R.string.permission_available_storage,
						Snackbar.LENGTH_SHORT).show();

				fetchFiles();

			}
			else
			{
				Log.i(TAG, "STORAGE permission was NOT granted.");

				// Each requested permission is checked in turn. A permission the system will not
				// ask about again leads to a dialog offering settings; otherwise a snackbar is
				// shown and the screen closes.
				for (String permission : permissions)
				{
					boolean showRationale =
							ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

					if (!showRationale)
					{
						// Android M and Up and "Never ask again" was checked (or device policy
						// restricts this app from having the permission).

						AlertDialogUtils.showPermissionAlertDialog(this,
								"",
								getResources().getString(R.string.permission_storage_rationale),
								getResources().getString(R.string.dialog_settings),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Take user to settings to load permissions
										Log.d(TAG, "Go to Settings confirmed");

										Intent settingsIntent =
												new Intent();
										// Opens this package's app details settings page. Fetching
										// does not restart from here; it needs a new launch of the
										// screen.
										settingsIntent.setAction(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										settingsIntent.setData(Uri.fromParts("package",
												getPackageName(),
												null));
										startActivity(settingsIntent);
									}
								}, getResources().getString(R.string.dialog_negative_no),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Take user to back out of activity
										finish();
									}
								});
					}
					else
					{
						Snackbar.make(mainLayout, R.string.permissions_not_granted,
								Snackbar.LENGTH_SHORT).show();

						finish();
					}
				}
			}
		}
		else
		{
			// Request codes other than the storage one go to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	private void trackRegistration(boolean registerResult)
	{
		// Set up Event Bundle
		Bundle eventBundle = new Bundle();
		// Registration success is reported to analytics as a yes or no value under the
		// push_notification event.
		eventBundle.putString("aws_enabled",
				registerResult ? "yes" : "no");

		// Track event
		FirebaseAnalyticsHelper.logEvent("push_notification", eventBundle);
	}

	private void startTimer()
	{
		// Current timestamp
		startTimeMillis = System.currentTimeMillis();
	}

	// Getters
	public static int getDownloadType()
	{
		// Static, so any screen can read the type of the most recent download. It keeps its value
		// after this activity finishes.
		return downloadType;
	}

}
