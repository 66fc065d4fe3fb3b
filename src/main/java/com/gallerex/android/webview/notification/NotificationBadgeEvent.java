package com.gallerex.android.webview.notification;

/**
 * Otto event posted when a push message arrives, so the notification badge is refreshed.
 */
public class NotificationBadgeEvent {
}
