/*
 * Finds the image_webview view under a root and stores it in the activity's imageWebView field,
 * then clears that field on unbind; the base binding is set up first and torn down last.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class ImageWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ImageWebViewActivity target;

    public ImageWebViewActivity_ViewBinding(ImageWebViewActivity target) {
        // With no root given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public ImageWebViewActivity_ViewBinding(ImageWebViewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.imageWebView = Utils.findRequiredViewAsType(source, R.id.image_webview, "field 'imageWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        ImageWebViewActivity target = this.target;
        // A second unbind fails here, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageWebView = null;

        super.unbind();
    }
}
