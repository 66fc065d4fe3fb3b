/*
 * Binds DownloadsFragment's five view fields under a given root view and nulls them on unbind.
 * DownloadsFragment keeps the returned Unbinder and calls it in onDestroyView. There is no base
 * binding, so unbind only clears these fields.
 */
package com.gallerex.android.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class DownloadsFragment_ViewBinding implements Unbinder {
    private DownloadsFragment target;

    public DownloadsFragment_ViewBinding(DownloadsFragment target, View source) {
        this.target = target;

        target.downloadItemImage = Utils.findRequiredViewAsType(source, R.id.download_item_image, "field 'downloadItemImage'", ImageView.class);
        target.downloadTitle = Utils.findRequiredViewAsType(source, R.id.download_event_title, "field 'downloadTitle'", TextView.class);
        target.downloadDate = Utils.findRequiredViewAsType(source, R.id.download_event_date, "field 'downloadDate'", TextView.class);
        target.downloadLocation = Utils.findRequiredViewAsType(source, R.id.download_event_location, "field 'downloadLocation'", TextView.class);
        target.eventProgress = Utils.findRequiredViewAsType(source, R.id.download_event_progress, "field 'eventProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadsFragment target = this.target;
        // A cleared target marks the binding as used up, so each instance can be unbound only
        // once; the fragment needs a fresh binding for each created view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.downloadItemImage = null;
        target.downloadTitle = null;
        target.downloadDate = null;
        target.downloadLocation = null;
        target.eventProgress = null;
    }
}
