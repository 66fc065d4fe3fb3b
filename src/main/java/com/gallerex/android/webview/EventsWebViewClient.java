/*
 * Routes every link the WebView tries to open. shouldOverrideUrlLoading tests the URL against a
 * fixed sequence of substrings and schemes, and the first match does one of four things: calls a
 * method on the registered WebViewCallbacks, shows a dialog, starts an external activity, or loads
 * a local page by appending .html. navItemProcess sends navigation-menu items down the same path
 * after rewriting remote asset prefixes to the app's files directory, or dispatches on keywords in
 * the item name when there is no link. Query parameters captured while routing are kept in
 * queryProcessParams and handed to page JavaScript after the next onPageFinished, which then
 * empties the map. Load errors raise a static counter that getRefreshAttempt reads and resets.
 */
package com.gallerex.android.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.util.AlertDialogUtils;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.FirebaseAnalyticsHelper;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EventsWebViewClient extends WebViewClient {

    private static final String TAG = EventsWebViewClient.class.getSimpleName();

    /**
     * Gallery filter codes passed to pickGallery: photo-only camera links give 0, video-only links
     * give 1, and camera links with allowVideo=yes give 2.
     */
    public static final int CAMERA_ACTION_PHOTO = 0;
    public static final int CAMERA_ACTION_VIDEO = 1;
    public static final int CAMERA_ACTION_BOTH = 2;

    /**
     * Menu labels for the camera dialog; its click handler switches on these exact strings, so the
     * list it shows must be built from these constants.
     */
    public static final String TAKE_PHOTO = "Take Photo";
    public static final String TAKE_VIDEO = "Take Video";
    public static final String USE_GALLERY = "Use Gallery";

    /**
     * These markers are matched with contains rather than equality, so they fire anywhere in a
     * URL, including inside a query string.
     */
    public static final String URL_REFRESH = "paperlessevents://refresh";
    public static final String URL_APP_REFRESH = "##sendToApp##refresh";
    private static final String URL_QR = "events://scan";
    private static final String URL_SETTINGS = "events://settings";
    private static final String URL_HOME = "paperlessevents://home";

    private static final String URL_NOTIFICATIONS = "paperlessevents://notifications";

    /**
     * Receiver for every action this client cannot perform alone; it may be null and every call
     * site checks for that, so with no callback set the matching links are still consumed (true is
     * returned) but nothing happens.
     */
    WebViewCallbacks webViewCallbacks;

    /**
     * Parameters captured by addQueryParamsIfPresent from each routed URL; a later URL overwrites
     * an earlier value for the same key, and onPageFinished drains and clears the map.
     */
    Map<String,String> queryProcessParams=new HashMap<>();

    public void setCallback(WebViewCallbacks webViewCallbacks){
        this.webViewCallbacks = webViewCallbacks;
    }

    /**
     * Clears the callback whatever instance is passed in.
     */
    public void removeCallback(WebViewCallbacks webViewCallbacks) {

        this.webViewCallbacks = null;
    }

    /**
     * Static, so load errors from every instance of this client add to one shared count.
     */
    private static int refreshAttempt;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.d(TAG,"onReceivedError");
        // The request is not inspected, so a failed subresource counts the same as a failed page.
        refreshAttempt = refreshAttempt + 1;
    }

    /**
     * Read-and-reset: returns the errors counted since the previous call and zeroes the counter,
     * so two calls in a row return the count and then 0.
     */
    public static int getRefreshAttempt(){
        int refreshTmp = refreshAttempt;
        refreshAttempt = 0;
        return refreshTmp;
    }

    /**
     * Handles a tap on a navigation item: an item with a link is routed like a clicked URL, and an
     * item without one is matched by keywords in its lowercased name.
     */
    public void navItemProcess(WebView view, NavModel navModel){

        String itemURL = navModel.getItemPluginLink();
        String itemName = navModel.getItemName().toLowerCase();
        // A null plugin type becomes an empty string so the final contains check cannot throw.
        String itemPluginType = navModel.getItemPluginType() == null ? "" : navModel.getItemPluginType().toLowerCase();
        if(itemURL!=null && !TextUtils.isEmpty(itemURL)) {
            Log.d(TAG,"Item name: " + itemName);
            Log.d(TAG, "URL: " + hideAuthToken(itemURL));
            final String newURL=EventsWebViewClient.replaceRemoteURLWithLocal(itemURL,view.getContext());
            shouldOverrideUrlLoading(view, newURL);
        } else {
            Log.d(TAG, "No URL. Check for Key Words");
            // Keywords are tested in this order and the first hit wins, so an item named "Refresh
            // Home" refreshes files and never loads the home page. itemName is already lowercase,
            // so the repeated toLowerCase calls do not change the result.
            if (itemName.toLowerCase().contains("refresh")) {
                if (webViewCallbacks != null) {
                    webViewCallbacks.refreshFiles();
                }
            } else if (itemName.toLowerCase().contains("reset")) {
                // Reset, change event and log out each only open a confirmation dialog; the action
                // runs when the positive button is pressed.
                createResetFilesAlert(view);
            } else if (itemName.toLowerCase().contains("change event")) {
                createSwitchEventAlert(view);
            } else if (itemName.toLowerCase().contains("home")) {
                if (webViewCallbacks != null) {
                    webViewCallbacks.loadHomePage();
                }
            } else if (itemName.toLowerCase().contains("log out")) {
                createLogOutAlert(view);
            }  else if (itemName.toLowerCase().contains("profile")) {
                if (webViewCallbacks != null) {
                    webViewCallbacks.loadProfilePage();
                }
            } else if (itemName.toLowerCase().contains("notification")) {
                if (webViewCallbacks != null) {
                    webViewCallbacks.loadNotificationPage();
                }
            } else if (itemPluginType.contains("qrreader")) {
                if (webViewCallbacks != null) {
                    webViewCallbacks.scanQR(URL_QR);
                }
            }
        }
    }

    public static String replaceRemoteURLWithLocal(String link,Context context){
        String result=link.replaceAll(RetroService.BASE_URL+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);
        result=result.replaceAll(RetroService.HTTPS_ASSETS+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);

        result=result.replaceAll(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);
        result=result.replaceAll(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);

        result=result.replaceAll(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);
        result=result.replaceAll(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);

        result=result.replaceAll(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);
        result=result.replaceAll(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);

        result=result.replaceAll(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);
        result=result.replaceAll(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);

        // The live domain constant carries no scheme, so the http and https forms are built here.
        result=result.replaceAll("http://" + RetroService.LIVE_PAPERLESS_DOMAIN+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);
        result=result.replaceAll("https://" + RetroService.LIVE_PAPERLESS_DOMAIN+File.separator,"file://"+context.getFilesDir().getAbsolutePath()+File.separator);

        return result;
    }

    /**
     * Checks run top to bottom and the first one that matches acts and returns, so their order
     * decides what a URL does: a URL containing both "social" and "png" goes to loadSocialLink.
     * Every path returns true, so the WebView never loads a URL by default; local pages are loaded
     * explicitly with view.loadUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d(TAG, "shouldOverrideUrlLoading: URL " + hideAuthToken(url));

        // Runs before any routing, so parameters are captured even from URLs that are later handed
        // to callbacks or dialogs.
        addQueryParamsIfPresent(url);

        //Track web links
        EventsWebViewActivity evActivity = (EventsWebViewActivity) view.getContext();
        // The click is recorded only when an event is loaded, with the full URL plus the event id
        // and title.
        if (evActivity != null && evActivity.getCurrentEvent() != null) {
            FirebaseAnalyticsHelper.trackWebClick(url, evActivity.getCurrentEvent().getmId(), evActivity.getCurrentEvent().getmTitle());
        }

        // Settings links open the settings menu dialog and load nothing.
        if (url.contains(URL_SETTINGS)) {
            Log.d(TAG, "Settings URL clicked");
            createSettingsButtonAlert(view);
            return true;
        }
        // Unlike the other branches this one does not return, so after the callback fires, the
        // same URL continues through the checks below.
        if (url.contains(URL_NOTIFICATIONS)) {
            Log.d(TAG, "Notifications clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.loadNotificationPage();
            }
            //Do not return. Continue with other url loading
        }

        // Either refresh marker refreshes files and stops routing.
        if ((url.contains(URL_REFRESH)|| url.contains(URL_APP_REFRESH))) {
            Log.d(TAG, "Refresh URL clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.refreshFiles();
            }
            return true;
        }

        if (view.getContext() instanceof EventsWebViewActivity){

            EventsWebViewActivity evtActivity = (EventsWebViewActivity)view.getContext();
            // Recognises the current event's own page by the text events/<event
            // id>?api_auth_token=<stored token>: for event 42 and token abc the URL must contain
            // events/42?api_auth_token=abc, and such a link reloads the home page through the
            // callback instead of loading.
            if(evtActivity!=null && evtActivity.getCurrentEvent()!=null && url.contains("events"+File.separator+evtActivity.getCurrentEvent().getmId()+"?"+"api_auth_token"+"="+ PrefUtils.getPrefUserToken(view.getContext())))
            {
                Log.d(TAG, "Home page clicked");
                if (webViewCallbacks != null) {
                    webViewCallbacks.loadHomePage();
                }
                return true;
            }
        }

        //Home page button clicked in the web view
        if ((url.contains(URL_HOME))) {
            // Generic home links call homePageLogoClicked, while the event-page match above calls
            // loadHomePage.
            if (webViewCallbacks != null) {
                webViewCallbacks.homePageLogoClicked();
            }
            return true;
        }

        //Check if any of the custom protocols is in the Click URL.
        // If yes, then load the URL on Webview.
        for (String protocol : Constants.customProtocols) {
            // Custom protocols come from a shared list and match as substrings, first match first.
            // The "directories" protocol goes to the callback, and any other protocol loads the
            // matching local page.
            if (url.contains(protocol)) {
                Log.d(TAG, "Click URL contains custom protocol");
                if (protocol.equals("directories")) {
                    Log.d(TAG, "Open Directories");
                    if (webViewCallbacks != null) {
                        webViewCallbacks.loadDirectories(url);
                    }
                } else {
                    loadCustomProtocolUrl(view, url);
                }
                return true;
            }
        }
        // Any URL containing the text "social" anywhere lands here.
        if (url.contains("social")) {
            Log.d(TAG, "Social link clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.loadSocialLink(url);
            }
            return true;
        }
        //Check if an assets link is clicked
        if (url.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS)
                || url.contains(RetroService.HTTPS_ASSETS)
                || url.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS)
                || url.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS)
                || url.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS)
                || url.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT)
                || url.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT)
                || url.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT)
                || url.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT)) {
            // Asset-host links that reach this point are handed out as external links and are not
            // rewritten to local files.
            Log.d(TAG, "Assets link clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.loadExternalLink(url);
            }
            return true;
        }
        //Check if the interlink HTML is clicked
        if (url.contains("paperlessevents://goto")) {
            Log.d(TAG, "Interlink HTML clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.loadInterHtmlLink(url);
            }
            return true;
        }
        //Check if the specific directory attendee is clicked
        if (url.contains("paperlessevents://userProfile/")) {
            Log.d(TAG, "Specific directory attendee clicked");
            // With the prefix removed, the rest is read as <anything>/<directory id>/<attendee
            // id>: for x/12/345 the first slash is at index 1 and the last at 4, giving directory
            // 12 and attendee 345. With only one slash or none, substring throws; a non-numeric
            // part makes parseInt throw. Either way the exception is caught and the link is still
            // consumed.
            String urlReplaced = url.replace("paperlessevents://userProfile/", "");
            try {
                int directoryId = Integer.parseInt(urlReplaced.substring(urlReplaced.indexOf("/") + 1, urlReplaced.lastIndexOf("/")));
                int attendeeId = Integer.parseInt(urlReplaced.substring(urlReplaced.lastIndexOf("/") + 1));
                if (webViewCallbacks != null) {
                    webViewCallbacks.loadSpecificAttendee(directoryId, attendeeId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        //Check if it is a mail to link
        if (url.contains("mailto")) {
            // Any URL containing "mailto" is sent to the mail callback as is.
            Log.d(TAG, "Mail to clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.sendEmail(url);
            }
            return true;
        }
        //Check if it is a camera URL. If no, proceed to other options
        List<String> cameraActions = new ArrayList<>();
        int cameraActionType = CAMERA_ACTION_PHOTO;
        // Camera links always offer photo capture and the gallery; allowVideo=yes inserts a video
        // option between them. With it the menu is Take Photo, Take Video, Use Gallery with type
        // 2; without it the menu is Take Photo, Use Gallery with type 0.
        if (url.contains("paperlessevents://camera")) {
            Log.d(TAG, "Camera link clicked");
            cameraActions.add(TAKE_PHOTO);
            if (url.contains("allowVideo=yes")) {
                Log.d(TAG, "Camera URL allows videos");
                cameraActions.add(TAKE_VIDEO);
                cameraActionType = CAMERA_ACTION_BOTH;
            }
            cameraActions.add(USE_GALLERY);
            createCameraButtonAlert(view, url, cameraActions, cameraActionType);
            return true;
        } else if (url.contains("paperlessevents://video")) {
            // Video-only links offer capture and gallery with type 1.
            Log.d(TAG, "Camera URL allows ONLY videos");
            cameraActions.add(TAKE_VIDEO);
            cameraActions.add(USE_GALLERY);
            cameraActionType = CAMERA_ACTION_VIDEO;
            createCameraButtonAlert(view, url, cameraActions, cameraActionType);
            return true;
        }

        if (url.contains("openinsafariauth://")
                || url.contains("openinsafarisslauth://")
                || url.contains("openinsafari://")
                || url.contains("openinsafarissl://")) {
            // The four external-open schemes are passed whole to the callback, which decides what
            // to open.
            if (webViewCallbacks != null) {
                webViewCallbacks.openSafariLinks(url);
            }
            return true;

        }
        //Normal phone call
        if (url.contains("tel:")) {
            if (webViewCallbacks != null) {
                webViewCallbacks.makePhoneCall(url);
            }
            return true;
        }
        //Send text message
        if (url.contains("sms:")) {
            if (webViewCallbacks != null) {
                webViewCallbacks.sendSms(url);
            }
            return true;
        }
        //Download File
        if (url.contains("paperlessevents://downloadfile")) {
            if (webViewCallbacks != null) {
                webViewCallbacks.downloadFile(url);
            }
            return true;
        }
        //Photo stream
        if (url.contains("photo-streams")) {
            // Photo-stream links are matched by the path text alone, so they win over the image,
            // video and PDF checks below.
            Log.d(TAG, "Photo-streams link clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.photoStream(url);
            }
            return true;
        }
        //Save to photo roll
        if (url.contains("savetophotoroll://")
                || url.contains("savetophotorollssl://")) {
            Log.d(TAG, "Save to photo roll clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.saveToPhotoRoll(url);
            }
            return true;
        }
        //QR Reader
        if (url.contains(URL_QR)) {
            // The scan link is passed on as clicked, whereas navItemProcess always passes the
            // fixed scan URL.
            Log.d(TAG, "QR Reader link cliked");
            if (webViewCallbacks != null) {
                webViewCallbacks.scanQR(url);
            }
            return true;
        }
        //Open the image viewer for image links, except for download links
        if ((url.contains("png") || url.contains("jpg")
                || url.contains("jpeg") || url.contains("gif"))
                && !url.contains("downloadfile")) {
            // Extensions are matched anywhere in the URL, and this test comes before the PDF test,
            // so report.pdf?thumb=png opens as an image.
            Log.d(TAG, "Image link clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.openImage(url);
            }
            return true;
        }
        //Play video links, and MP3 links except for download links
        if ((url.contains("mp4") || url.contains("mov")
                || (url.contains(".mp3") && !url.contains("downloadfile")))) {
            // Only the mp3 test excludes download links; mp4 and mov match anywhere in the URL.
            Log.d(TAG, "Video OR MP3 link clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.playVideo(url);
            }
            return true;
        }
        if ((url.contains("pdf") || url.contains("PDF"))) {
            // Only the all-lowercase and all-uppercase spellings match, so "Pdf" falls through to
            // the next checks.
            Log.d(TAG, "PDF link clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.loadPdf(url);
            }
            return true;
        }
        //External internet link
        if ((url.contains("http") || url.contains("https"))) {
            // Any remaining URL containing http, which includes every https URL, is treated as an
            // external link, so the app-scheme and intent checks below only see URLs without that
            // text.
            Log.d(TAG, "External internet link clicked");
            if (webViewCallbacks != null) {
                webViewCallbacks.loadInternetRequiredLink(url);
            }
            return true;
        }
        if ((url.startsWith("twitter://") || url.startsWith("linkedin://")
                || url.startsWith("fb://") || url.startsWith("market://")
                || url.startsWith("com.google.android"))) {
            // The listed app and store schemes open in another app when one resolves the view
            // intent; otherwise loading stops and an error dialog says no app is available.
            Intent customProtocolIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (customProtocolIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
                Log.d(TAG, "Can handle custom url intent");
                view.getContext().startActivity(customProtocolIntent);
                return true;
            } else {
                Log.d(TAG, "Cannot handle custom url intent");
                view.stopLoading();
                AlertDialogUtils.showErrorAlertDialog(view.getContext(), view.getContext()
                        .getString(R.string.error_dialog_title), view.getContext().getString(R.string.alert_no_app));
                return true;
            }
        }

        if (url.startsWith("intent")) {
            try {
                // The intent: URI is parsed, given the browsable category and stripped of its
                // explicit component and selector, so it resolves only against activities that
                // accept browsable view intents and not against a target named in the link.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    // Start external activity
                    view.getContext().startActivity(intent);
                    return true;
                }
                // Only a web address is opened as the fallback, never a script or a local file
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                // The fallback is read only when no activity matched; a non-web fallback is
                // dropped but the link still counts as handled. With no fallback extra, control
                // leaves the try block and reaches the local .html load below.
                if (fallbackUrl != null) {
                    String fallbackScheme = Uri.parse(fallbackUrl).getScheme();
                    if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                        view.loadUrl(fallbackUrl);
                    }
                    return true;
                }
            } catch (URISyntaxException e) {
                // a malformed intent link opens nothing
                return true;
            }
        }

        //Load the local HTML page, without the query part if the auth token is present
        if (url.contains("?" + "api_auth_token")) {
            // Everything from the first ? on is dropped before .html is added:
            // .../events/5?api_auth_token=abc loads .../events/5.html. Without the token marker,
            // .html is appended to the whole URL, query included.
            String split[] = url.split(Pattern.quote("?"));
            Log.d(TAG, "unscoped html: " + split[0]);
            view.loadUrl(split[0] + ".html");
        } else {
            view.loadUrl(url + ".html");
        }

        return true;
    }

    // Masks the auth token value so that it does not end up in the logs
    private static String hideAuthToken(String text) {
        // The match ignores case and the value runs up to the next & or #, so
        // a?API_AUTH_TOKEN=abc&b=1 logs as a?API_AUTH_TOKEN=***&b=1; $1 keeps the original name
        // and its equals sign.
        if (text == null) {
            return null;
        }
        return text.replaceAll("(?i)(api_auth_token=)[^&#]*", "$1***");
    }

    // Escapes text for use inside a JavaScript template literal
    private static String escapeForJsTemplate(String text) {
        // Backslashes are doubled first so the backslashes added before ` and $ are not doubled
        // again: a`b${c} becomes a\`b\${c}, so the value cannot close the literal or start an
        // interpolation.
        return text.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
    }

    /**
     * Collects key=value pairs from the text between the first and second ? of a URL into
     * queryProcessParams; the auth token parameter is skipped.
     */
    private void addQueryParamsIfPresent(String url){
        String split[] = url.split(Pattern.quote("?"));
        Log.d(TAG, "Split URL: " + split[0]);
        String queryParams= split.length>1?split[1]:"";
        //Process Query Parameters
        if(split.length>1){
            String params[] =queryParams.split(Pattern.quote("&"));
            if(params.length>0){
                for(int i=0;i<params.length;i++){
                    Log.d(TAG,"Parts: "+hideAuthToken(params[i]));
                    String keyValue[]=params[i].split(Pattern.quote("="));
                    // do not add auth token param
                    if(keyValue.length>1 && !keyValue[0].equalsIgnoreCase("api_auth_token")){
                        // String.split drops trailing empty strings, so "k=" yields one part and
                        // is skipped, as is a bare flag; for a=1=2 only 1 is stored. For
                        // page?a=1&api_auth_token=x&flag only a=1 is kept.
                        queryProcessParams.put(keyValue[0],keyValue[1]);
                    }
                }
            }
        }
    }

    /**
     * The query is dropped and .html is added unless the path already contains it: x/page?y=1
     * loads x/page.html, and x/page.html?y=1 loads x/page.html.
     */
    private void loadCustomProtocolUrl(final WebView view, final String url) {
        String split[] = url.split(Pattern.quote("?"));
        Log.d(TAG, "Split URL: " + split[0]);
        if (split[0].contains(".html")) {
            view.loadUrl(split[0]);
        } else {
            view.loadUrl(split[0] + ".html");
        }
        // Notify that the WebView has left the home page
        if (webViewCallbacks != null) {
            webViewCallbacks.leftHome();
        }
    }

    private void createCameraButtonAlert(final WebView view, final String url) {
        AlertDialogUtils.showAlertDialogWithMenuItems(view.getContext(), "", new String[]{
                view.getContext().getResources().getString(R.string.alert_take_photo),
                view.getContext().getResources().getString(R.string.alert_use_gallery)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Log.d(TAG, "Take Photo clicked");
                            if (webViewCallbacks != null) {
                                webViewCallbacks.takePhoto(url);
                                return;
                            }
                        }
                        if (which == 1) {
                            Log.d(TAG, "Use Gallery clicked");
                            if (webViewCallbacks != null) {
                                webViewCallbacks.pickGallery(url,CAMERA_ACTION_PHOTO);
                            }
                        }

                    }
                });
    }

    /**
     * The dialog lists the labels in list order, so which indexes the same list and the label
     * found there decides the action. Use Gallery passes the type chosen in
     * shouldOverrideUrlLoading.
     */
    private void createCameraButtonAlert(final WebView view, final String url, final List<String> cameraActions, final int cameraActionType) {
        AlertDialogUtils.showAlertDialogWithMenuItems(view.getContext(), "", cameraActions.toArray(new String[cameraActions.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectText = cameraActions.get(which);
                        Log.d(TAG, "Selected Index: " + which + " " + selectText);
                        switch (selectText) {
                            case TAKE_PHOTO:
                                Log.d(TAG, "Take Photo clicked");
                                if (webViewCallbacks != null) {
                                    webViewCallbacks.takePhoto(url);
                                }
                                break;
                            case TAKE_VIDEO:
                                if (webViewCallbacks != null) {
                                    webViewCallbacks.takeVideo(url);
                                }
                                break;
                            case USE_GALLERY:
                                Log.d(TAG, "Camera Action Type: " + cameraActionType);
                                if (webViewCallbacks != null) {
                                    webViewCallbacks.pickGallery(url,cameraActionType);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Indexes follow the three labels: switch event, reset, log out. Each choice only opens its
     * own confirmation dialog.
     */
    private void createSettingsButtonAlert(final WebView webView) {
        AlertDialogUtils.showAlertDialogWithMenuItems(webView.getContext(), webView.getContext().getResources().getString(R.string.alert_settings_title), new String[]{
                webView.getContext().getResources().getString(R.string.alert_settings_switch_event_title),
                webView.getContext().getResources().getString(R.string.alert_settings_reset),
                webView.getContext().getResources().getString(R.string.alert_settings_logout)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Log.d(TAG, "Switch Event Clicked");
                            createSwitchEventAlert(webView);
                        }
                        if (which == 1) {
                            Log.d(TAG, "Reset Clicked");
                            createResetFilesAlert(webView);
                        }
                        if (which == 2) {
                            Log.d(TAG, "Log Out Clicked");
                            createLogOutAlert(webView);
                        }
                    }
                });
    }

    /**
     * The prompt is formatted with the app name; reset runs only from the positive button, and the
     * negative button gets a label but no listener.
     */
    private void createResetFilesAlert(WebView view) {
        String appName = view.getContext().getResources().getString(R.string.app_name);
        String message = String.format(view.getContext().getResources().getString(R.string.alert_settings_reset_prompt), appName);
        AlertDialogUtils.showMessageAlertDialog(view.getContext(), view.getContext().getResources().getString(R.string.alert_settings_reset_title),
                message,
                view.getContext().getResources().getString(R.string.dialog_positive_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "Reset Files confirmed");
                        if (webViewCallbacks != null) {
                            webViewCallbacks.reset();
                        }
                    }
                }, view.getContext().getResources().getString(R.string.dialog_negative_no));
    }

    /**
     * Same confirmation pattern as the reset dialog; switchEvent runs only on the positive button.
     */
    private void createSwitchEventAlert(WebView view) {
        String appName = view.getContext().getResources().getString(R.string.app_name);
        String message = String.format(view.getContext().getResources().getString(R.string.alert_settings_switch_event_prompt), appName);
        AlertDialogUtils.showMessageAlertDialog(view.getContext(), view.getContext().getResources().getString(R.string.alert_settings_switch_event_title),
                message,
                view.getContext().getResources().getString(R.string.dialog_positive_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "Switch Event confirmed");
                        if (webViewCallbacks != null) {
                            webViewCallbacks.switchEvent();
                        }
                    }
                }, view.getContext().getResources().getString(R.string.dialog_negative_no));
    }

    /**
     * Same confirmation pattern; logOut runs only on the positive button.
     */
    private void createLogOutAlert(WebView view) {
        String appName = view.getContext().getResources().getString(R.string.app_name);
        String message = String.format(view.getContext().getResources().getString(R.string.logout_alert_prompt), appName);
        AlertDialogUtils.showMessageAlertDialog(view.getContext(), view.getContext().getResources().getString(R.string.logout_alert_title),
                message,
                view.getContext().getResources().getString(R.string.dialog_positive_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "Logging out confirmed");
                        if (webViewCallbacks != null) {
                            webViewCallbacks.logOut();
                        }
                    }
                }, view.getContext().getResources().getString(R.string.dialog_negative_no));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d(TAG, "Page Started " + hideAuthToken(url));

    }

    /**
     * When the native header is enabled, a style element hiding .top-nav is appended to the page.
     * Each stored parameter is then sent to the page's processURLParamsForNative function in its
     * own call 500 ms later, with the key lowercased and both strings escaped for template
     * literals. The map is cleared right after scheduling; the script strings are already built,
     * so clearing does not change them.
     */
    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        if (view != null && Constants.enableWebViewNativeHeader) {
            String css = ".top-nav { visibility: hidden;}";
            view.loadUrl("javascript:var style = document.createElement('style'); style.innerHTML = '" + css + "'; document.head.appendChild(style);");
        }

        if (queryProcessParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryProcessParams.entrySet()) {
                String key = entry.getKey().toLowerCase();
                String value = entry.getValue();
                Log.d(TAG,"Page Finished Key: "+key+" Value: "+value);
                // call JS func here
                final String script="javascript:processURLParamsForNative(`"+escapeForJsTemplate(key)+"`,`"+escapeForJsTemplate(value)+"`);";
                Log.d(TAG,"Script: "+script);
                // new Handler() binds to the calling thread's looper, and WebViewClient callbacks
                // arrive on the UI thread, so the delayed loadUrl runs there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl(script);
                    }
                }, 500);
            }
        }
        // clear the old params
        queryProcessParams.clear();
    }

    /**
     * Repeats the header-hiding injection on every resource load, and each call appends another
     * style element with the same rule.
     */
    @Override
    public void onLoadResource(WebView view, String url) {

        super.onLoadResource(view, url);

        if (view != null && Constants.enableWebViewNativeHeader) {
            String css = ".top-nav { visibility: hidden;}";
            view.loadUrl("javascript:var style = document.createElement('style'); style.innerHTML = '" + css + "'; document.head.appendChild(style);");
        }
    }
}
