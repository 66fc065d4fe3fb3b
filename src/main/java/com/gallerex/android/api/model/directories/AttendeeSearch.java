package com.gallerex.android.api.model.directories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the attendee search reply. The server sends an empty list, never null.
 */
public class AttendeeSearch {

    @SerializedName("data")
    @Expose
    private List<Attendee> data = null;

    public List<Attendee> getData() {
        return data;
    }

    public void setData(List<Attendee> data) {
        this.data = data;
    }
}
