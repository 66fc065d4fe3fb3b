package com.gallerex.android.download.model;

import java.util.List;

/**
 * One entry of the sync log's "data": a main URL, its date and its files.
 */
public class DownloadsData {

    private String mainURL;
    private String updatedAt;
    private List<FileLinks> filesList;

    public String getMainURL() {
        return mainURL;
    }

    public void setMainURL(String mainURL) {
        this.mainURL = mainURL;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<FileLinks> getFilesList() {
        return filesList;
    }

    public void setFilesList(List<FileLinks> filesList) {
        this.filesList = filesList;
    }
}
