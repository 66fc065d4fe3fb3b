/*
 * Binds the About screen's four buttons from a view tree onto the activity's fields and later
 * clears them, on top of the base activity's own bindings. The one-argument constructor uses the
 * window's decor view as the root.
 */
package com.gallerex.android.about;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;

import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {

    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent or the view is
        // not a Button.
        target.termsOfServiceButton = Utils.findRequiredViewAsType(source, R.id.button_terms, "field 'termsOfServiceButton'", Button.class);
        target.privacyPolicyButton = Utils.findRequiredViewAsType(source, R.id.button_privacy, "field 'privacyPolicyButton'", Button.class);
        target.appTitleVersion = Utils.findRequiredViewAsType(source, R.id.button_app_title, "field 'appTitleVersion'", Button.class);
        target.openSourceLicenses = Utils.findRequiredViewAsType(source, R.id.button_open_source, "field 'openSourceLicenses'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // Because target is cleared before the fields are nulled, a second unbind call throws here
        // instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.termsOfServiceButton = null;
        target.privacyPolicyButton = null;
        target.appTitleVersion = null;
        target.openSourceLicenses = null;

        super.unbind();
    }
}
