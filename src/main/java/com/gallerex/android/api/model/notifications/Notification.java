/*
 * Holds one notification as Gson reads it: message text, a creation timestamp kept as an unparsed
 * string, and a read flag.
 */
package com.gallerex.android.api.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notification.
 */
public class Notification {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * A primitive, so a missing key reads as false, the same as unread.
     */
    @SerializedName("was_read")
    @Expose
    private boolean wasRead;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the raw text; parse it with a UTC zone, since reading it in the device zone shifts
     * it by that zone's offset.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean getWasRead() {
        return wasRead;
    }

    public void setWasRead(boolean wasRead) {
        this.wasRead = wasRead;
    }
}
