/*
 * Runs a periodic background sync of one event's files. onResume asks validateDownload whether a
 * sync is due. If it is, the event's sync listing is requested; if not, a Handler timer is armed
 * for the remaining time. The listing is saved to files_sync_log.txt and spread into preferences
 * (navigation, admin CSS, geo notifications, attendee data). It is then reduced to URLs with
 * update dates, and DownloadsDataHandler picks the files to fetch, each handed to DownloadService.
 * Progress comes back through incDownloadsCompleted and markCompleted, and onPause stops both the
 * timer and the service.
 */
package com.gallerex.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.gallerex.android.api.PaperlessAPI;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.api.model.GeoNotificationResponse;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.events.AdminBuilder;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.download.DownloadsDataHandler;
import com.gallerex.android.download.model.DownloadsData;
import com.gallerex.android.download.model.FileLinks;
import com.gallerex.android.download.model.NavigationData;
import com.gallerex.android.download.model.eventattendee.EventAttendeeData;
import com.gallerex.android.events.EventsListModel;
import com.gallerex.android.provider.SyncDataHandler;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.FileUtils;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.directory.DirectoryUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadBackgroundHelper  {

    private static final String TAG = "DownloadBackgroundHelper";


    /**
     * Epoch millis of the last finished sync, loaded from preferences in the constructor and
     * renewed by markCompleted; validateDownload measures the five-minute interval from this
     * value.
     */
    private long lastDownloadTime;

    private EventsListModel.Event currentEvent;
    private Context context;

    /**
     * Created with new Handler(), so it posts to the Looper of the thread that built this helper.
     */
    private Handler handler;
    /**
     * Kept in a field so stopTimer can remove exactly this instance with removeCallbacks.
     */
    private Runnable backgroundDownloadRunnable;

    private boolean hasPaused;
    /**
     * Set once at least one file is handed to DownloadService and cleared by markCompleted; while
     * true the timer runnable skips the sync request.
     */
    private boolean hasStarted;
    /**
     * Cleared by onPause when a sync had started, so validateDownload on the next resume treats
     * the sync as interrupted and restarts it.
     */
    private boolean hasCompleted;

    /**
     * Compared against Constants.DOWNLOAD_INITIAL, DOWNLOAD_RESET and DOWNLOAD_BACKGROUND to
     * decide whether the sync log list is updated after a response.
     */
    private int downloadType = -1;

    private boolean cancelled = false;

    /**
     * Replaced with a fresh list at the start of every sync and filled by
     * processDownloadsResponse, so URLs from an earlier sync never carry over.
     */
    private List<String> filesUrlList;

    /**
     * Result of DownloadsDataHandler.filesRequireDownload; its size is the target that isComplete
     * compares downloadsCompleted against.
     */
    private List<String> toDownloadsFiles;
    private int downloadsCompleted;

    /**
     * Maps each collected URL to the update date the server sent for it; passed with filesUrlList
     * to filesRequireDownload.
     */
    private HashMap<String,String> downloadFilesHash;

    /**
     * Time the current sync began, reset by startTrackingTimer at each request and exposed through
     * getStartTimeMillis.
     */
    private Long startTimeMillis;

    /**
     * Parsed download entries of the last response; processDownloadsResponse sets it to whatever
     * parseStringToData returns, and getBackgroundSyncAPI passes it to the sync log only when it
     * is not null.
     */
    private List<DownloadsData> downloadsDataList;

    Gson gson = new Gson();


    /**
     * 5 * 60000 = 300000 ms, five minutes, used both as the minimum gap between syncs and as the
     * timer's repeat period.
     */
    private static final Long DOWNLOAD_INTERVAL = 5 * 60000L;



    /**
     * Sets up the timer Handler and loads the last sync time, but starts nothing; the first sync
     * or timer arming happens only in onResume.
     */
    public DownloadBackgroundHelper(Context context, EventsListModel.Event eventData, int downloadType){
        this.context = context;
        this.currentEvent = eventData;
        this.downloadType = downloadType;
        toDownloadsFiles = new ArrayList<>();
        lastDownloadTime = PrefUtils.getPrefLastDownload(context);
        handler = new Handler();
        downloadsCompleted = 0;
        startTimeMillis = System.currentTimeMillis();

    }

    /**
     * The timer is removed before the service is stopped, so no pending run can request a new sync
     * after the running downloads are cancelled.
     */
    public void onPause(){
        Log.d(TAG,"onPause: Timer has stopped");
        Log.d("DownloadBackgroundHelper","onPause: Timer has stopped");
        hasPaused = true;
        stopTimer();
        if(hasStarted){
            Log.d("DownloadBackgroundHelper","hasCompleted = " + hasCompleted);
            hasCompleted = false;
        }
        Log.d("DownloadBackgroundHelper","Stopping download service ");
        stopDownloadService();



    }

    /**
     * Always goes through validateDownload, which either starts a sync now or arms the timer for
     * later.
     */
    public void onResume(){
        Log.d("DownloadBackgroundHelper","onResume: hasCompleted = " + hasCompleted);
        runBackgroundDownload(PrefUtils.getPrefUserToken(context));
    }



    /**
     * The runnable is built once and reused so stopTimer can remove it by identity. Each call
     * posts it again, and after every run it reposts itself every DOWNLOAD_INTERVAL until stopTimer. A
     * delay of 0 or less posts nothing. Example: last download 120000 ms ago gives a first run
     * after 180000 ms.
     */
    private void configureTimer(final Long timeToDownload){
        if (backgroundDownloadRunnable == null) {
            // Setup the new download handler task
            backgroundDownloadRunnable = new Runnable() {

                @Override
                public void run() {
                    // Only download if not already downloading
                    if (context != null && !hasStarted) {
                        // Log current calls
                        Log.d("DownloadBackgroundHelper", "Running - configureTimer");
                        // The timer path calls the sync request directly, skipping
                        // validateDownload, so the interval check only gates onResume.
                        getBackgroundSyncAPI(PrefUtils.getPrefUserToken(context));

                    }
                    // schedule next call
                    handler.postDelayed(backgroundDownloadRunnable, DOWNLOAD_INTERVAL);
                }
            };

        }
        Log.d("DownloadBackgroundHelper",String.format(Locale.US,"Timer started with delay of %d ms",timeToDownload));

        if(handler != null && timeToDownload > 0){
            handler.postDelayed(backgroundDownloadRunnable, timeToDownload);
        }
    }


    /**
     * The runnable itself is kept, so a later configureTimer reuses the same instance and this
     * method can still remove it.
     */
    private void stopTimer(){
        Log.d("DownloadBackgroundHelper","Timer stopped");
        if(handler != null && backgroundDownloadRunnable != null)
            handler.removeCallbacks(backgroundDownloadRunnable);
    }




    /**
     * Example: 400000 ms since the last sync exceeds 300000, so the request is sent now; at 120000
     * ms validateDownload arms the timer instead and nothing is sent.
     */
    private void runBackgroundDownload(String user_token){
        boolean isValid = validateDownload();

        if(isValid){
            // Call the API
            Log.d("DownloadBackgroundHelper","runBackgroundDownload: Download is valid");
            getBackgroundSyncAPI(user_token);
        }
        else {
            Log.d("DownloadBackgroundHelper","NOT VALID DOWNLOAD");
        }

    }



    private void getBackgroundSyncAPI(String user_token) {
        Log.d("DownloadBackgroundHelper","Timer has started");

        // The counter and URL list are reset before the request is queued, so the response
        // handling starts from an empty state for this sync.
        startTrackingTimer();

        downloadsCompleted = 0;

        filesUrlList = new ArrayList<>();

        Call<ResponseBody> getEventDownloadsCall;
        PaperlessAPI retrofitService = RetroService.createRetrofitService(user_token);

        getEventDownloadsCall = retrofitService.getEventFilesSynchBackground(currentEvent.getmId());

        getEventDownloadsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Successful or error may not be true
                // Get error message when failed
                int code = response.code();
                Log.d("DownloadBackgroundHelper","onResponse Status Code: " + String.valueOf(code));
                // Only a 2xx code with isSuccessful true is processed; any other code is only
                // logged, and no download starts.
                if( (code >= 200) && (code < 300) && response.isSuccessful()){
                    Log.d("DownloadBackgroundHelper","onResponse Code: " + code);
                    Log.d("DownloadBackgroundHelper","Processing Downloads Response");
                    // Must run before filesRequireDownload, since it fills filesUrlList and
                    // downloadFilesHash, which the next line reads.
                    processDownloadsResponse(call,response);

                    toDownloadsFiles = DownloadsDataHandler.filesRequireDownload(context,filesUrlList,downloadFilesHash);

                    // The sync log is updated only for download types 1, 3 and 4, and only after the
                    // check above has compared against the previous one.
                    if ((downloadType == Constants.DOWNLOAD_INITIAL || downloadType == Constants.DOWNLOAD_RESET || downloadType == Constants.DOWNLOAD_BACKGROUND) && downloadsDataList != null) {
                        SyncDataHandler.updateSyncLogList(context, downloadsDataList);
                    }
                    if(toDownloadsFiles == null){
                        Log.d("DownloadBackgroundHelper","bg refresh - no files found");
                    }

                    for (String url : toDownloadsFiles) {
                        Log.d("DownloadBackgroundHelper", "bg refresh - To Download File URL: " + url);
                    }

                    Log.d("DownloadBackgroundHelper", "toDownloadsFiles = " + toDownloadsFiles);

                    Log.d("DownloadBackgroundHelper","bg refresh - startingA startDownloadService");
                    // Each selected URL becomes its own DownloadService start.
                    startDownloadService(toDownloadsFiles);

                }
                else{
                   Log.e("DownloadBackgroundHelper","Response Code != >= 200 || < 300");
                   Log.d("DownloadBackgroundHelper", "onResponse Code != >= 200 || < 300");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request only logs; hasStarted stays false, so the next timer run tries
                // the whole sync again.
                Log.e("DownloadBackgroundHelper","bg refresh onFailure");
            }
        });
    }


    /**
     * Requests directoryURL followed by "/json" (File.separator is "/" on Android) and writes the
     * raw JSON body to a .txt file in the directory folder built from that URL and the current
     * event id.
     */
    private void startDirectoriesJsonDownload(final String directoryURL){

        PaperlessAPI retrofitService = RetroService.createRetrofitService(PrefUtils.getPrefUserToken(context));

        Call<ResponseBody> getDirectoryJsonCall =
                retrofitService.getDirectoryJSON(directoryURL + File.separator + "json",
                        PrefUtils.getPrefUserToken(context));

        getDirectoryJsonCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                Log.d("DownloadBackgroundHelper","Response Status Code: " + String.valueOf(code));


                if( (code >= 200) && (code < 300) && response.isSuccessful()){

                    try {
                        // string() reads the whole body once, and the same text feeds both the
                        // Gson parse and the attendee list builder.
                        String result = response.body().string();

                        Directory directory = new Gson().fromJson(result, new TypeToken<Directory>(){}.getType());


                        // The attendees from Gson's parse are replaced by this list, built from
                        // the same raw text by DirectoryUtils, whenever the directory has a data
                        // object.
                        List<Attendee> attendeesList = DirectoryUtils.createAttendeesListWithAllFieldsMap(result);

                        for(Attendee attendee : attendeesList){
                            Log.d("DownloadBackgroundHelper","Attendee: " + attendee.toString());
                        }

                        if (directory.getData() != null) {
                            directory.getData().setAttendees(attendeesList);
                        }

                        // The file is written only when the server status is "success"; any other
                        // status is logged and nothing is stored.
                        if(directory.getStatus().equals("success")) {

                            try {
                                String directoryPath = FileUtils.getPathDirectoriesCreatedFromUrl(context, directoryURL, PrefUtils.getPrefCurrentEventId(context));

                                Log.d("DownloadBackgroundHelper", "Directory Path: " + directoryPath);

                                String fileName = FileUtils.getFileNameFromPath(directoryURL, PrefUtils.getPrefCurrentEventId(context));

                                Log.d("DownloadBackgroundHelper", "Directory Filename: " + fileName);


                                // split takes a regex, so the dot is quoted; an unquoted "." would
                                // match every character. Example: "staff.html" splits to "staff",
                                // giving "staff.txt".
                                String[] fileNameSplit = fileName.split(Pattern.quote("."));

                                Log.d("DownloadBackgroundHelper", "Directory filename split: " + fileNameSplit[0]);

                                String cleanName = fileNameSplit[0] + ".txt";

                                File outFile = new File(directoryPath, cleanName);

                                FileOutputStream stream = new FileOutputStream(outFile);
                                OutputStreamWriter outWriter = new OutputStreamWriter(stream);
                                // The raw server text is written, not the Directory object with
                                // its replaced attendee list.
                                outWriter.write(result);
                                outWriter.flush();
                                outWriter.close();


                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        else{
                            Log.e("DownloadBackgroundHelper","Status 200, but no Valid Response");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    Log.e("DownloadBackgroundHelper","Response Code != >= 200 || < 300");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("DownloadBackgroundHelper","onFailure");
            }
        });


    }


    /**
     * Reads the listing body once, saves it, and runs every parser over the same string. It
     * updates preferences for navigation, admin CSS, geo data and attendees, then collects the
     * URLs to check with their update dates.
     */
    private void processDownloadsResponse(Call<ResponseBody> call, Response<ResponseBody> response){

        downloadFilesHash = new HashMap<>();

        try {
            String result = response.body().string();

            //Write the file to storage with name - files_sync_log.txt
            FileOutputStream outputStream = context.openFileOutput("files_sync_log.txt", Context.MODE_PRIVATE);

            OutputStreamWriter outWriter = new OutputStreamWriter(outputStream);
            outWriter.write(result);
            outWriter.flush();
            outWriter.close();


            EventData eventData = DownloadsDataHandler.parseStringToEventsData(result);


            if(eventData != null){

                // The Boolean may be null, and the stored preference is changed only when the
                // server sent a value.
                if(eventData.getSideNavigationActive() != null){
                    boolean active = eventData.getSideNavigationActive();
                    PrefUtils.setPrefNavigationActive(context,active);
                }

                AdminBuilder adminBuilder = eventData.getAdminBuilderCss();

                if( adminBuilder != null ){
                    // The admin builder is stored in preferences as Gson JSON, not as the raw
                    // server text.
                    Type type = new TypeToken<AdminBuilder>(){}.getType();
                    String adminBuilderJson = gson.toJson(adminBuilder,type);
                    PrefUtils.setPrefAdminBuilderCss(context,adminBuilderJson);
                }

            }


            List<GeoNotificationResponse> geoNotificationData = DownloadsDataHandler.parseStringToGeoNotificationData(result);


            String currentGeoJson = PrefUtils.getPrefCurrentGeoLocationJson(context);

            Type type = new TypeToken<List<GeoNotificationResponse>>(){}.getType();
            String geoJson = gson.toJson(geoNotificationData,type);


            Log.d("DownloadBackgroundHelper","Current Geo: " + currentGeoJson);
            Log.d("DownloadBackgroundHelper","New Geo: " + geoJson);

            if(currentGeoJson != null && geoJson != null){

                if(currentGeoJson.equalsIgnoreCase(geoJson)) {
                    Log.d("DownloadBackgroundHelper", "Geo JSON local/remote different");
                }

            }

            // The new geo JSON is stored on every sync, whatever the comparison above found.
            PrefUtils.setPrefCurrentGeoLocationJson(context, geoJson);

            if(geoNotificationData != null && geoNotificationData.size() > 0) {
                for(GeoNotificationResponse gnResponse : geoNotificationData) {
                    List<GeoNotificationResponse.GeoNotification> gnList = gnResponse.getNotifications();
                    if(gnList != null && gnList.size() > 0) {
                        for (GeoNotificationResponse.GeoNotification gn : gnList) {
                            Log.d("DownloadBackgroundHelper", "GeoNotifications: " + gn.toString());
                        }
                    }
                }
            }

            EventAttendeeData attendeeData = DownloadsDataHandler.parseStringToEventAttendeeData(result);

            if(attendeeData != null){
                // Only the inner data object is stored, not the wrapper, as the server sent it.
                String attendeeJson = gson.fromJson(result, JsonObject.class).getAsJsonObject("event_attendee_data").get("data").toString();
                PrefUtils.setPrefCurrentEventAttendeeJson(context,attendeeJson);
            }

            // Navigation data is serialized back to JSON and stored only when parsing produced a
            // list; a null result leaves the stored value unchanged.
            List<NavigationData> navigationData = DownloadsDataHandler.parseStringToNavigationData(result);

            if (navigationData == null) {
                Log.d("DownloadBackgroundHelper", "bg refresh - navigationData null");
            }


            else{
                Log.d("DownloadBackgroundHelper", "bg refresh - navigationData not null");
                Type typeNavigation = new TypeToken<List<NavigationData>>(){}.getType();
                String navigationJson = gson.toJson(navigationData,typeNavigation);
                PrefUtils.setPrefCurrentNavigationJson(context,navigationJson);
            }

            downloadsDataList = DownloadsDataHandler.parseStringToData(result);



            if (downloadsDataList != null) {

                // Entries whose main URL contains BASE_URL/events/<current event id>/directories
                // start a separate directory JSON download. Example: ".../events/42/directories/7"
                // with event 42 matches. The event id is taken from preferences, not from
                // currentEvent.
                for(DownloadsData d: downloadsDataList){
                    String currentEventId = PrefUtils.getPrefCurrentEventId(context);

                    String entireDirectoriesUrl = RetroService.BASE_URL + File.separator + "events" + File.separator + currentEventId + File.separator + "directories";

                    if(d.getMainURL().contains(entireDirectoriesUrl))
                    {
                        Log.d("DownloadBackgroundHelper", "Directories Main URL: " + d.getMainURL());
                        startDirectoriesJsonDownload(d.getMainURL());

                    }


                }


                for (DownloadsData d : downloadsDataList) {

                    Log.d("DownloadBackgroundHelper", "Main URL: " + d.getMainURL());
                    Log.d("DownloadBackgroundHelper", "Updated Date: " + d.getUpdatedAt());




                    // A main URL is kept only if it contains one of the listed hosts followed by
                    // "/"; kept URLs are also mapped to their update date, and a repeated URL
                    // overwrites its earlier date.
                    if (d.getMainURL().contains(RetroService.BASE_URL + "/") || d.getMainURL().contains(RetroService.HTTPS_ASSETS + "/")
                            || d.getMainURL().contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/")
                            || d.getMainURL().contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/")
                            || d.getMainURL().contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")
                            || d.getMainURL().contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")
                            || d.getMainURL().contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/")
                            || d.getMainURL().contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/")
                            || d.getMainURL().contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")
                            || d.getMainURL().contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
                        filesUrlList.add(d.getMainURL());
                        downloadFilesHash.put(d.getMainURL(),d.getUpdatedAt());
                    }

                    // For all the file links, check whether they contain the domain or
                    // they are of certain extension type.
                    for (FileLinks fL : d.getFilesList()) {
                        Log.d("DownloadBackgroundHelper", "File Url: " + fL.getUrlKey());
                        Log.d("DownloadBackgroundHelper", "File updated: " + fL.getUrlDate());


                        // File links on the main host are kept at once; links on any other host
                        // are kept only if the extension check below accepts them for this event.
                        if(fL.getUrlKey().contains(RetroService.BASE_URL + "/")) {
                            filesUrlList.add(fL.getUrlKey());
                            downloadFilesHash.put(fL.getUrlKey(), fL.getUrlDate());

                        }

                        // Otherwise keep the file only if its extension qualifies.
                        else{

                            if(FileUtils.fileWithExtensionInUrl(fL.getUrlKey(),currentEvent.getmId())){
                                filesUrlList.add(fL.getUrlKey());
                                downloadFilesHash.put(fL.getUrlKey(), fL.getUrlDate());
                            }
                        }
                    }
                }


            }
            else {
                Log.e("DownloadBackgroundHelper","Error getting list of files from the response");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 both before any sync and when nothing needs downloading.
     */
    public int getBackgroundDownloadFilesCount(){
        if(toDownloadsFiles == null || toDownloadsFiles.size() == 0){
            return 0;
        }

        return toDownloadsFiles.size();

    }


    /**
     * Synchronized with stopDownloadService, so a start and a stop never interleave. hasStarted is
     * set only inside the loop, so an empty list leaves it false and the timer keeps syncing.
     */
    private synchronized void startDownloadService(List<String> toDownloadsFiles){

        Log.d("DownloadBackgroundHelper","startDownloadService: STARTING");

        if(context == null)
        {
            Log.d("DownloadBackgroundHelper","startDownloadService: context = null");
        }



        else{

            if(hasPaused){
                hasPaused = false;
            }

            for (String toDownload : toDownloadsFiles){
                Log.d("DownloadBackgroundHelper","startDownloadService: " + toDownload);
                hasStarted = true;
                scheduleJob(toDownload,currentEvent.getmId());
            }
        }
    }



    /**
     * Each call sends one startService intent carrying the URL and event id as
     * "current_download_url" and "current_event_id".
     */
    public void scheduleJob(String downloadUrl, String eventId) {

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("current_download_url",downloadUrl);
        intent.putExtra("current_event_id",eventId);

        context.startService(intent);
    }



    /**
     * Stops DownloadService as a whole, which ends every file started by scheduleJob, not just one
     * of them.
     */
    public synchronized void stopDownloadService(){
        Log.d("DownloadBackgroundHelper","stopDownloadService");

        cancelled = true;



        if(context != null){
            context.stopService(new Intent(context,DownloadService.class));
        }

    }


    /**
     * Called from outside. Storing the completion time pushes the next interval-based sync back by
     * DOWNLOAD_INTERVAL from now.
     */
    public void markCompleted() {
        Log.d("DownloadBackgroundHelper","Marking download as completed");
        // Clearing hasStarted lets the timer runnable request the next sync again.
        hasStarted = false;
        // Set the has completed variable
        hasCompleted = true;

        lastDownloadTime = System.currentTimeMillis();

        // Save the last download in preferences
        if(context != null){
            PrefUtils.setPrefLastDownload(context,lastDownloadTime);
        }


    }




    /**
     * Returns true if a sync started and was interrupted (onPause clears hasCompleted), or if more
     * than DOWNLOAD_INTERVAL passed since the last download. Otherwise, if nothing is running, it arms
     * the timer for the remaining time and returns false. Example: 120000 ms since the last
     * download, not started, arms a 180000 ms delay.
     */
    private boolean validateDownload() {
        Log.d("DownloadBackgroundHelper","Validating whether download should occur");
        long downloadDelay = System.currentTimeMillis() - lastDownloadTime;

        if(hasStarted && !hasCompleted){
            // Running in the background

            Log.d("DownloadBackgroundHelper","valid download - hasStarted = true|hasCompleted = false");
            return true;
        }

        // The download interval has passed since last download
        else if(downloadDelay > DOWNLOAD_INTERVAL){
            Log.d("DownloadBackgroundHelper","valid download - 10mins passed");
            return true;
        }

        // Not downloading yet - schedule the next attempt
        else if(!hasStarted){
            configureTimer(DOWNLOAD_INTERVAL - downloadDelay);
            Log.d("DownloadBackgroundHelper","valid download - 10 mins maybe?");
        }

        Log.d("DownloadBackgroundHelper","not valid download");
        return false;
    }


    /**
     * Counts finished files for isComplete; reset to 0 at the start of every sync.
     */
    public void incDownloadsCompleted() {
        downloadsCompleted++;
    }


    /**
     * Exact equality with the file count. Example: 3 files are complete after three increments.
     * With 0 files, 0 completed counts as complete at once.
     */
    public boolean isComplete() {
        return downloadsCompleted == getBackgroundDownloadFilesCount();
    }



    /**
     * Called at each sync request, so getStartTimeMillis reports the latest sync, not the
     * construction time.
     */
    private void startTrackingTimer(){

        startTimeMillis = System.currentTimeMillis();
    }


    public Long getStartTimeMillis(){

        return startTimeMillis;
    }




}
