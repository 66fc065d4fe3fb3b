package com.gallerex.android.webview;

/**
 * What a page in the event's web view asks the screen that hosts it to do. EventsWebViewClient
 * calls these for the links and navigation items it intercepts.
 */
public interface WebViewCallbacks {

    void loadDirectories(String url);

    void loadExternalLink(String url);

    void loadHomePage();

    void loadNotificationPage();

    void loadProfilePage();

    void loadSpecificAttendee(int directoryId, int attendeeId);

    void returnHome();

    void refreshFiles();

    void loadInterHtmlLink(String internalUrl);

    void loadInternetRequiredLink(String url);

    void loadSocialLink(String url);

    void loadPdf(String url);

    void homePageLogoClicked();

    void openSafariLinks(String url);

    void openImage(String link);

    void playVideo(String link);

    void makePhoneCall(String url);

    void sendSms(String url);

    void sendEmail(String url);

    void takePhoto(String url);

    void photoStream(String url);

    void switchEvent();

    void logOut();

    void scanQR(String url);

    void leftHome();

    void saveToPhotoRoll(String link);

    void takeVideo(String url);

    void reset();

    void pickGallery(String url, int type);

    void downloadFile(String url);
}
