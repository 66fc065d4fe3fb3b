package com.gallerex.android.service;

/**
 * Otto event posted by DownloadService for each finished download. status is 1 when the file is
 * done and 2 on a failure; index is the directory row to refresh, -1 for none.
 */
public class DownloadsEvent {

    public int status;
    public int index;

    public DownloadsEvent(int status, int index) {
        this.status = status;
        this.index = index;
    }

    public DownloadsEvent(int status) {
        this(status, -1);
    }
}
