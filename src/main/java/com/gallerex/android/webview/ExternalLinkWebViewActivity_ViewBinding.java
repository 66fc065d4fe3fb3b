/*
 * Binds the activity's web view and progress bar fields to views found by id, then clears them on
 * unbind, with the parent binding handling its own views.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class ExternalLinkWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExternalLinkWebViewActivity target;

  public ExternalLinkWebViewActivity_ViewBinding(ExternalLinkWebViewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ExternalLinkWebViewActivity_ViewBinding(ExternalLinkWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or wrong view type throws here, naming the field.
    target.externalWebView = Utils.findRequiredViewAsType(source, R.id.external_webview, "field 'externalWebView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.external_web_progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExternalLinkWebViewActivity target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.externalWebView = null;
    target.progressBar = null;

    // This class's fields are cleared before the parent's bindings.
    super.unbind();
  }
}
