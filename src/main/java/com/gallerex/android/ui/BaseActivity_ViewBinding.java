/*
 * Binds BaseActivity's toolbar field by view id, searching the window's decor view by default, and
 * clears it on unbind.
 */
package com.gallerex.android.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // Optional lookup: a layout without default_toolbar leaves the field null instead of
        // throwing.
        target.mActionBarToolbar = Utils.findOptionalViewAsType(source, R.id.default_toolbar, "field 'mActionBarToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // target is cleared below, so a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBarToolbar = null;
    }
}
