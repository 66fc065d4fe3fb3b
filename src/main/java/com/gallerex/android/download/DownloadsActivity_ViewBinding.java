/*
 * Connects DownloadsActivity's view fields to the views in its layout through ButterKnife helpers,
 * and clears them again on unbind. The one-argument constructor searches from the window's decor
 * view, so the activity's content must already be set. The two-argument form searches any view it
 * is given. This class binds its own fields after the base binding's constructor has run. On
 * unbind it clears its fields before handing off to the base unbind, so calling unbind a second
 * time fails.
 */
package com.gallerex.android.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class DownloadsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DownloadsActivity target;

    public DownloadsActivity_ViewBinding(DownloadsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DownloadsActivity_ViewBinding(DownloadsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with the quoted field description if the id is missing under source or
        // the view has another type, so a layout change breaks binding at once instead of leaving
        // a null field.
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainLayout'", ConstraintLayout.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", ImageButton.class);
        target.downloadItemImage = Utils.findRequiredViewAsType(source, R.id.download_item_image, "field 'downloadItemImage'", ImageView.class);
        target.downloadTitle = Utils.findRequiredViewAsType(source, R.id.download_event_title, "field 'downloadTitle'", TextView.class);
        target.downloadDate = Utils.findRequiredViewAsType(source, R.id.download_event_date, "field 'downloadDate'", TextView.class);
        target.downloadLocation = Utils.findRequiredViewAsType(source, R.id.download_event_location, "field 'downloadLocation'", TextView.class);
        target.downloadCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.download_event_progressbar_circle, "field 'downloadCircleProgressBar'", ProgressBar.class);
        target.eventProgress = Utils.findRequiredViewAsType(source, R.id.download_event_progress, "field 'eventProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadsActivity target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a repeated call
        // throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.cancelBtn = null;
        target.downloadItemImage = null;
        target.downloadTitle = null;
        target.downloadDate = null;
        target.downloadLocation = null;
        target.downloadCircleProgressBar = null;
        target.eventProgress = null;

        super.unbind();
    }
}
