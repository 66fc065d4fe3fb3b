package com.gallerex.android.webview.directory;

import java.util.List;

/**
 * A filter group of the directory's filter drawer: its title and its values.
 */
public class Filters {

    private String itemTitle;
    private List<FilterValues> subItemList;

    public Filters(String itemTitle, List<FilterValues> subItemList) {
        this.itemTitle = itemTitle;
        this.subItemList = subItemList;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public List<FilterValues> getSubItemList() {
        return subItemList;
    }
}
