package com.gallerex.android.webview.directory;

/**
 * A filter value the user has switched on: the attendee key, the group's title and the value.
 */
public class SelectedFilters {

    private String filterKeyName;
    private String mainItemTitle;
    private String subItemTitle;
    private boolean selected;

    public SelectedFilters(String filterKeyName, String mainItemTitle, String subItemTitle, boolean selected) {
        this.filterKeyName = filterKeyName;
        this.mainItemTitle = mainItemTitle;
        this.subItemTitle = subItemTitle;
        this.selected = selected;
    }

    public String getFilterKeyName() {
        return filterKeyName;
    }

    public String getSubItemTitle() {
        return subItemTitle;
    }

    public boolean isSelected() {
        return selected;
    }
}
