/*
 * Holds the reply to an event code lookup; on success the event sits two levels down, at
 * data.event.
 */
package com.gallerex.android.api.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to an event code: status "success" with the event, or "error".
 */
public class EventCode {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the key is absent, so check getData() before reading the event.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so Gson can create it without an enclosing EventCode.
     */
    public static class Data {

        @SerializedName("event")
        @Expose
        private EventData event;

        public EventData getEvent() {
            return event;
        }

        public void setEvent(EventData event) {
            this.event = event;
        }
    }
}
