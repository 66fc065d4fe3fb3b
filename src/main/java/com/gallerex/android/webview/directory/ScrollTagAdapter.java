package com.gallerex.android.webview.directory;

import java.util.ArrayList;

/**
 * The tag strip of a connection row: the tags of one attendee, as FilterTagAdapter draws them.
 */
public class ScrollTagAdapter extends FilterTagAdapter {

    public void clearAllData() {
        updateListItems(new ArrayList<Tag>());
    }
}
