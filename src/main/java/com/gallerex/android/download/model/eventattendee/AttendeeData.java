package com.gallerex.android.download.model.eventattendee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the current user's attendee record, read from the JSON kept in preferences. The
 * same JSON is read as a directory Attendee, so the keys match Attendee's.
 */
public class AttendeeData {

    /**
     * Boxed, and required: callers call toString on it and pass it as a path value.
     */
    @SerializedName("event_attendee_id")
    @Expose
    private Integer eventAttendeeId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;

    public Integer getEventAttendeeId() {
        return eventAttendeeId;
    }

    public void setEventAttendeeId(Integer eventAttendeeId) {
        this.eventAttendeeId = eventAttendeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
