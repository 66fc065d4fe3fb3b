package com.gallerex.android.download.model.eventattendee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the sync log's "event_attendee_data": the current user's attendee record.
 */
public class EventAttendeeData {

    @SerializedName("data")
    @Expose
    private AttendeeData data;

    public AttendeeData getData() {
        return data;
    }

    public void setData(AttendeeData data) {
        this.data = data;
    }
}
