package com.gallerex.android.webview.directory;

/**
 * One row of an attendee's details: a title, its value and the row type ("Item", "Header",
 * "Phone" or "Email").
 */
public class DetailsData {

    private String dataTitle;
    private String dataValue;
    private String dataType;

    public DetailsData() {

    }

    public DetailsData(String dataTitle, String dataValue, String dataType) {
        this.dataTitle = dataTitle;
        this.dataValue = dataValue;
        this.dataType = dataType;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
