package com.gallerex.android.api.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the notifications list reply. The server sends an empty list, never null.
 */
public class NotificationsResponse {

    @SerializedName("data")
    @Expose
    private List<Notification> data = null;

    public List<Notification> getData() {
        return data;
    }

    public void setData(List<Notification> data) {
        this.data = data;
    }
}
