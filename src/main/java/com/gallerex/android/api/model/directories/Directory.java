/*
 * Gson fills the outer status and the nested Data, which carries the directory's attendee list and
 * the settings used to show and filter it. Every boxed or object field stays null when its key is
 * absent, while the primitive flag and count fall back to false and 0.
 */
package com.gallerex.android.api.model.directories;

import com.gallerex.android.webview.directory.Tag;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a directory document. The subtitle and filter keys of "data" are read from the
 * JSON text by hand, not through this class.
 */
public class Directory {

    /**
     * Kept as raw text; compare it with equals, not ==.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the "data" key is absent or is JSON null, so check it before calling any of its
     * getters.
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
     * Static, so Gson can create it without an enclosing Directory instance.
     */
    public static class Data {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Stays null when the key is absent; an empty JSON array gives an empty list instead.
         */
        @SerializedName("attendees")
        @Expose
        private List<Attendee> attendees = null;
        @SerializedName("display_fields")
        @Expose
        private DisplayFields displayFields;
        /**
         * Null when absent, the same as attendees.
         */
        @SerializedName("tag_list")
        @Expose
        private List<Tag> tagList = null;
        /**
         * A primitive, so a missing key reads as false.
         */
        @SerializedName("enabled_waldo")
        @Expose
        private boolean enabledWaldo;
        /**
         * An absolute URL.
         */
        @SerializedName("waldo_endpoint")
        @Expose
        private String waldoEndpoint;
        /**
         * A primitive long, so a missing key reads as 0.
         */
        @SerializedName("last_updated_from_seconds")
        @Expose
        private long lastUpdatedFromSeconds;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Attendee> getAttendees() {
            return attendees;
        }

        public void setAttendees(List<Attendee> attendees) {
            this.attendees = attendees;
        }

        public DisplayFields getDisplayFields() {
            return displayFields;
        }

        public void setDisplayFields(DisplayFields displayFields) {
            this.displayFields = displayFields;
        }

        public List<Tag> getTagList() {
            return tagList;
        }

        public void setTagList(List<Tag> tagList) {
            this.tagList = tagList;
        }

        public boolean isEnabledWaldo() {
            return enabledWaldo;
        }

        public void setEnabledWaldo(boolean enabledWaldo) {
            this.enabledWaldo = enabledWaldo;
        }

        public String getWaldoEndpoint() {
            return waldoEndpoint;
        }

        public void setWaldoEndpoint(String waldoEndpoint) {
            this.waldoEndpoint = waldoEndpoint;
        }

        public long getLastUpdatedFromSeconds() {
            return lastUpdatedFromSeconds;
        }

        public void setLastUpdatedFromSeconds(long lastUpdatedFromSeconds) {
            this.lastUpdatedFromSeconds = lastUpdatedFromSeconds;
        }
    }
}
