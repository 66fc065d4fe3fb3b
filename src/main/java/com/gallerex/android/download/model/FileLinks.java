package com.gallerex.android.download.model;

/**
 * One file of a sync log entry: its URL and its date.
 */
public class FileLinks {

    private String urlKey;
    private String urlDate;

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public String getUrlDate() {
        return urlDate;
    }

    public void setUrlDate(String urlDate) {
        this.urlDate = urlDate;
    }
}
