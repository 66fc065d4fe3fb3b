package com.gallerex.android.webview.directory;

/**
 * One value of a filter group, which the user switches on or off. filterKeyName is the attendee
 * key, mainItemTitle the group's title and subItemTitle the value.
 */
public class FilterValues {

    private String filterKeyName;
    private String mainItemTitle;
    private String subItemTitle;
    private boolean selected;

    public FilterValues(String filterKeyName, String mainItemTitle, String subItemTitle, boolean selected) {
        this.filterKeyName = filterKeyName;
        this.mainItemTitle = mainItemTitle;
        this.subItemTitle = subItemTitle;
        this.selected = selected;
    }

    public String getFilterKeyName() {
        return filterKeyName;
    }

    public String getMainItemTitle() {
        return mainItemTitle;
    }

    public String getSubItemTitle() {
        return subItemTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
