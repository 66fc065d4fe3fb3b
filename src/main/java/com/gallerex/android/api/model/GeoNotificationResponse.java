package com.gallerex.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one element of the sync log's "notification_data" list.
 */
public class GeoNotificationResponse {

    @SerializedName("notifications")
    @Expose
    private List<GeoNotification> notifications = null;

    public List<GeoNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<GeoNotification> notifications) {
        this.notifications = notifications;
    }

    /**
     * One notification of the list. The app only logs it.
     */
    public static class GeoNotification {
    }
}
