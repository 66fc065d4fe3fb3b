package com.gallerex.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.util.BusProvider;
import com.gallerex.android.util.CognitoClientManager;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.FileUtils;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();
    private static final String NAME = DownloadService.class.getSimpleName();

    /**
     * Built in onCreate from the Cognito-backed client manager; its only use here is backing
     * transferUtility.
     */
    private AmazonS3Client amazonS3Client;
    private TransferUtility transferUtility;
    /**
     * Created once in onCreate with the token stored at that moment, and shared by every OkHttp
     * download while the service lives; onDestroy cancels its calls through its dispatcher.
     */
    private OkHttpClient okHttpClient;

    /**
     * Looper of the background HandlerThread started in onCreate; it is quit in onDestroy so that
     * thread can finish.
     */
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    /**
     * Created lazily on the first onStartCommand and reused for later starts until onDestroy shuts
     * it down.
     */
    private ThreadPoolExecutor threadPoolExecutor;

    /**
     * Handles Messages on the background looper, reading the same three bundle keys as the pool
     * task in onStartCommand and routing URLs the same way.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "handleMessage");

            String downloadUrl = msg.getData().getString("current_download_url");
            String currentEventId = msg.getData().getString("current_event_id");
            int currentDirectoryIndex = msg.getData().getInt("current_directory_index");

            // A missing or empty URL makes the message a no-op, and nothing is posted on the bus
            // for it.
            if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {

                // The routing test is a substring match, not a prefix match, so an asset host
                // appearing anywhere in the URL sends it to S3.
                if (downloadUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS)    ||
                        downloadUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS) ||
                        downloadUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS)    ||
                        downloadUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS)  ||
                        downloadUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT)    ||
                        downloadUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT)  ||
                        downloadUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT) ||
                        downloadUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT)) {
                    Log.d(TAG, "AmazonS3 Download");
                    startAmazonS3Download(downloadUrl, currentEventId, currentDirectoryIndex);
                } else {
                    Log.d(TAG, "OkHttp Download");
                    startOkHttpDownload(downloadUrl, currentEventId, currentDirectoryIndex);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        // Background priority keeps this thread from competing with the UI thread.
        HandlerThread thread = new HandlerThread(NAME, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        amazonS3Client = CognitoClientManager.getS3Client(getApplicationContext());
        transferUtility = new TransferUtility(amazonS3Client, getApplicationContext());

        okHttpClient = RetroService.createOkHttpClient(PrefUtils.getPrefUserToken(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        int cores = Runtime.getRuntime().availableProcessors();

        if (threadPoolExecutor == null) {
            // Core and maximum size are both cores * 2 and the queue is unbounded, so the pool
            // never grows past that size and extra downloads wait in the queue. For example, 4
            // cores give 8 threads. Because no thread is ever above the core size, the 60-second
            // keep-alive has no effect unless core timeout is enabled.
            threadPoolExecutor = new ThreadPoolExecutor(cores * 2, cores * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }

        // The message is used only as a carrier: startId goes into arg1, the extras go into its
        // data Bundle, and the pool task reads them back.
        Message msg = mServiceHandler.obtainMessage();

        // A start intent without extras does nothing, because no task is queued for it.
        if (intent != null && intent.getExtras() != null) {
            Log.d(TAG, "intent not null, sending message to Handler");
            Bundle bundle = intent.getExtras();
            msg.arg1 = startId;
            msg.setData(bundle);

            // On a pool thread the S3 path hands off to TransferUtility and the OkHttp path only
            // enqueues a call, so each task finishes quickly and the actual transfer happens
            // elsewhere.
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    String downloadUrl = msg.getData().getString("current_download_url");
                    String currentEventId = msg.getData().getString("current_event_id");
                    int currentDirectoryIndex = msg.getData().getInt("current_directory_index");

                    if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {
                        if (downloadUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS)    ||
                                downloadUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS) ||
                                downloadUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS)    ||
                                downloadUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS)  ||
                                downloadUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT)    ||
                                downloadUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT)  ||
                                downloadUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT) ||
                                downloadUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT)) {
                            Log.d(TAG, "AmazonS3 Download");
                            startAmazonS3Download(downloadUrl, currentEventId, currentDirectoryIndex);
                        } else {
                            Log.d(TAG, "OkHttp Download");
                            startOkHttpDownload(downloadUrl, currentEventId, currentDirectoryIndex);
                        }
                    }
                }
            });
        }

        // If the process is killed, the system does not recreate the service for downloads that
        // were still pending; those files need new start intents.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: throw null raises a NullPointerException in any caller that
        // tries to bind.
        throw null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // stopForeground(true) also removes any foreground notification the service may have
        // shown.
        mServiceLooper.quit();
        stopForeground(true);

        // Queued calls are cancelled first, then running ones. Cancelled calls reach onFailure
        // with the message "Canceled", and the checks there keep them from setting the refresh or
        // reset error flags.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }

        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }

        // The worker threads end with this service; a new one makes its own executor
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
        }

        super.onDestroy();
    }

    /**
     * Works out the target directory and file name from the URL and event id, then enqueues an
     * OkHttp call. Its callbacks run on OkHttp dispatcher threads, not on the pool thread that
     * called this method, and each outcome posts a DownloadsEvent tagged with directoryIndex.
     */
    private void startOkHttpDownload(final String downloadUrl, final String eventId, final int directoryIndex) {

        String prefUserToken = PrefUtils.getPrefUserToken(this);

        final String directoriesCreatedPath = FileUtils.getPathDirectoriesCreatedFromUrl(DownloadService.this, downloadUrl, eventId);
        Log.d(TAG, "Directory Created Path: " + directoriesCreatedPath);

        Log.d(TAG, "OkHttp Connection Timeout: " + String.valueOf(okHttpClient.connectTimeoutMillis()));
        Log.d(TAG, "OkHttp Read Timeout: " + String.valueOf(okHttpClient.readTimeoutMillis()));
        Log.d(TAG, "OkHttp Write Timeout: " + String.valueOf(okHttpClient.writeTimeoutMillis()));

        final String fileName = FileUtils.getFileNameFromPath(downloadUrl, eventId);
        Log.d(TAG, "FileName: " + fileName);

        // The token is joined with "?" as the only separator, so this relies on downloadUrl having
        // no query string of its own.
        String downloadUrlWithKey = downloadUrl + "?api_auth_token=" + prefUserToken;

        Log.d(TAG, "DOWNLOAD URL: " + downloadUrl);

        // This try only covers building and enqueuing the request. For example, a malformed URL
        // throws from Request.Builder.url and ends in the catch below. That catch posts code 2
        // without a directory index.
        try {
            Request request = new Request.Builder().url(downloadUrlWithKey).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
               @Override
               public void onResponse(Call call, Response response) throws IOException {

                   // isSuccessful is true for 2xx statuses; any other status takes the else branch
                   // further down.
                   if (response.isSuccessful()) {

                       int code = response.code();
                       Log.d(TAG, "Response Status Code: " + String.valueOf(code));
                       Log.d(TAG, "Successful");

                       String file = fileName;
                       // If the derived name still contains the notifications-list query text, the
                       // file on disk gets the fixed name notifications-list.html. The .html check
                       // below still tests fileName, not this replacement.
                       if (file.contains("notifications-list?api_auth_token")) {
                           file = "notifications-list.html";
                       }

                       File writtenToDisk = new File(directoriesCreatedPath, file);

                       Log.d(TAG, "File name = " + fileName);

                       writtenToDisk.setReadable(true, false);

                       BufferedSink sink = null;

                       try {

                           // Okio.sink on a File opens an output stream that truncates any earlier
                           // copy. If the directory is missing it throws, and the catch below
                           // posts code 2.
                           sink = Okio.buffer(Okio.sink(writtenToDisk));

                           // A name counts as HTML if ".html" appears anywhere in it, not only at
                           // the end.
                           if (fileName.contains(".html")) {
                               String htmlStringContent = "";
                               try {
                                   // string() reads the whole body into memory. The exceptions are
                                   // logged and rethrown so the outer catch closes the resources
                                   // and posts code 2.
                                   htmlStringContent = response.body().string();
                               } catch (NullPointerException npe) {
                                   Log.e(TAG, "NullPointer Exception: " + npe);
                                   throw npe;
                               } catch (Exception e) {
                                   Log.e(TAG, "Exception: " + e.getLocalizedMessage());
                                   throw e;
                               }
                               Document doc = Jsoup.parse(htmlStringContent, "UTF-8");

                               // inject a style that hides the page's own top navigation
                               if (Constants.enableWebViewNativeHeader) {
                                   doc.head().append("<script>var style = document.createElement('style'); style.innerHTML = '.top-nav { visibility: hidden;}'; document.head.appendChild(style);</script>");
                               }

                               // rewrite remote links to point at the locally stored copies
                               Elements elements = doc.getAllElements();
                               // Every attribute of every element is visited. action, manifest and
                               // data-load-url are skipped and keep their remote values.
                               for (Element element : elements) {
                                   for (Attribute attr : element.attributes()) {
                                       String key = attr.getKey();

                                       if (key.equals("action") || key.equals("manifest") || key.equals("data-load-url")) {
                                           continue;
                                       }

                                       String value = attr.getValue().replaceAll(RetroService.BASE_URL + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTPS_ASSETS + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll("http://" + RetroService.LIVE_PAPERLESS_DOMAIN + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator)
                                               .replaceAll("https://" + RetroService.LIVE_PAPERLESS_DOMAIN + File.separator, "file://" + getFilesDir().getAbsolutePath() + File.separator);

                                       boolean isHrefOrSrc = key.equalsIgnoreCase("href") || key.equalsIgnoreCase("src");
                                       boolean startsWithSlash = value.startsWith("/css/") || value.startsWith("/js/") || value.startsWith("/events/");
                                       boolean doesNotContain = !value.contains("file://" + getFilesDir().getAbsolutePath());

                                       if (isHrefOrSrc && startsWithSlash && doesNotContain) {
                                           value = "file://" + getFilesDir().getAbsolutePath() + value;
                                       }

                                       // The value is written back even when nothing changed,
                                       // which leaves such attributes as they were.
                                       attr.setValue(value);
                                   }
                               }

                               if (sink != null) {
                                   // The whole rewritten document is serialized and written in one
                                   // call, so HTML files are fully held in memory.
                                   sink.writeUtf8(doc.toString());
                               }
                           } else {
                               Log.d(TAG, "NOT html files");

                               if (sink != null && response.body() != null) {
                                   // Non-HTML bodies are streamed straight into the file without
                                   // being buffered whole.
                                   sink.writeAll(response.body().source());
                               }
                           }
                           // The sink is closed before the event is posted, so the file is flushed
                           // by the time listeners react.
                           if (sink != null) {
                               sink.close();
                           }
                           if (response.body() != null) {
                               response.body().close();
                           }

                           // Code 1 with the directory index is posted after the file has been
                           // written.
                           BusProvider.getInstance().post(new DownloadsEvent(1, directoryIndex));
                       } catch (Exception e) {
                           e.printStackTrace();

                           if (sink != null) {
                               try {
                                   sink.close();
                               } catch (IOException closeError) {
                                   closeError.printStackTrace();
                               }
                           }
                           if (response.body() != null) {
                               response.body().close();
                           }

                           // A failure while writing or rewriting posts code 2, after the file
                           // sink and the body have been closed.
                           BusProvider.getInstance().post(new DownloadsEvent(2, directoryIndex));
                       }
                   } else {
                       // A non-2xx status writes no file but still posts code 1, the same event
                       // posted after a successful write.
                       Log.d(TAG, "Response Unsuccessful: " + response.body().toString() + " for filename: " + fileName);
                       response.body().close();
                       BusProvider.getInstance().post(new DownloadsEvent(1, directoryIndex));
                   }
               }

               @Override
               public void onFailure(Call call, IOException e) {
                   Log.d(TAG, "Response onFailure: " + e.getLocalizedMessage());

                   // Initial downloads only log the failure, while refresh and reset downloads set
                   // their error flag unless the call was cancelled.
                   if (DownloadsActivity.getDownloadType() == Constants.DOWNLOAD_INITIAL) {
                       // don't show error on initial downloads
                       Log.d(TAG, "onFailure on initial download for file: " + fileName);
                   } else if (DownloadsActivity.getDownloadType() == Constants.DOWNLOAD_REFRESH && !"Canceled".equals(e.getLocalizedMessage())) {
                       // show error on refresh downloads
                       DownloadsActivity.displayRefreshFilesError = true;
                       Log.d(TAG, "onFailure on refresh download");
                   } else if (DownloadsActivity.getDownloadType() == Constants.DOWNLOAD_RESET && !"Canceled".equals(e.getLocalizedMessage())) {
                       DownloadsActivity.displayResetFilesError = true;
                       Log.d(TAG, "onFailure on reset all files download");
                   }

                   BusProvider.getInstance().post(new DownloadsEvent(1, directoryIndex));
               }
           });
        } catch (Exception e) {
            Log.d(TAG, "Exception");
            e.printStackTrace();

            BusProvider.getInstance().post(new DownloadsEvent(2));
        }
    }

    /**
     * Turns the URL into a bucket and key by removing the first matching host prefix plus "/". For
     * example, HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS/events/7/a.jpg gives the key events/7/a.jpg
     * and AMAZON_S3_PUBLIC_BUCKET. The branches are tested in order and the first match wins. The
     * two PUBLIC_ALT branches keep the initial AMAZON_S3_PUBLIC_BUCKET_ALT. If no branch matches,
     * fileKey stays null with AMAZON_S3_BUCKET.
     */
    private void startAmazonS3Download(final String downloadUrl, final String eventId, final int directoryIndex) {
        String fileKey = null;
        String fileBucket = RetroService.AMAZON_S3_PUBLIC_BUCKET_ALT;

        if (downloadUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/")) {
            // String.replace removes every occurrence of the prefix, not just the leading one.
            fileKey = downloadUrl.replace(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/", "");
            fileBucket = RetroService.AMAZON_S3_BUCKET;
        } else if (downloadUrl.contains(RetroService.HTTPS_ASSETS + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTPS_ASSETS + "/", "");
            fileBucket = RetroService.AMAZON_S3_BUCKET;
        } else if (downloadUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/", "");
            fileBucket = RetroService.AMAZON_S3_BUCKET;
        } else if (downloadUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/", "");
            fileBucket = RetroService.AMAZON_S3_PUBLIC_BUCKET;
        } else if (downloadUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/", "");
            fileBucket = RetroService.AMAZON_S3_PUBLIC_BUCKET;
        } else if (downloadUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/", "");
            fileBucket = RetroService.AMAZON_S3_BUCKET_ALT;
        } else if (downloadUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/", "");
            fileBucket = RetroService.AMAZON_S3_BUCKET_ALT;
        } else if (downloadUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/", "");
        } else if (downloadUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
            fileKey = downloadUrl.replace(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/", "");
        } else {
            fileBucket = RetroService.AMAZON_S3_BUCKET;
        }

        Log.d(TAG, "KEY: " + fileKey);
        Log.d(TAG, "Bucket: " + fileBucket);

        // The directory and file name are worked out the same way as on the OkHttp path, so both
        // routes store files in the same layout. Files from S3 get no HTML link rewriting.
        String path = FileUtils.getPathDirectoriesCreatedFromUrl(DownloadService.this, downloadUrl, eventId);
        Log.d(TAG, "Directory Created Path: " + path);

        String fileName = FileUtils.getFileNameFromPath(downloadUrl, eventId);
        Log.d(TAG, "FileName: " + fileName);

        File writtenToDisk = new File(path, fileName);

        writtenToDisk.setReadable(true, false);

        // TransferUtility runs the transfer itself. The listener is attached right after the call,
        // and every outcome arrives through it.
        TransferObserver transferObserver = transferUtility.download(fileBucket, fileKey, writtenToDisk);

        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.d(TAG, "State Changed: " + state.toString());

                // Only COMPLETED posts an event. Other states are just logged, and errors are
                // reported through onError.
                if (state == TransferState.COMPLETED) {
                    BusProvider.getInstance().post(new DownloadsEvent(1, directoryIndex));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                Log.d(TAG, ex.getMessage());
                // Errors post code 1 as well, so listeners cannot tell an S3 failure from a
                // completed transfer.
                BusProvider.getInstance().post(new DownloadsEvent(1, directoryIndex));
            }
        });
    }
}
