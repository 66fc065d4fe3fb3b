/*
 * Binds the main events screen's web view, navigation list, banner image, drawer and toolbar to
 * EventsWebViewActivity fields, and sends banner taps to onBannerImageClick. The web view,
 * navigation list and banner must be present under the root or binding throws. The drawer and
 * toolbar are optional and stay null when the layout lacks them. unbind clears the fields,
 * detaches the banner listener through the saved bannerView, and then lets the superclass release
 * its own bindings.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class EventsWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EventsWebViewActivity target;

  private View bannerView;

  public EventsWebViewActivity_ViewBinding(EventsWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventsWebViewActivity_ViewBinding(final EventsWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.myWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'myWebView'", WebView.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationRecyclerView = Utils.findRequiredViewAsType(source, R.id.nav_recyclerview, "field 'navigationRecyclerView'", RecyclerView.class);
    // The banner is looked up once as a plain view for the click listener and then cast to
    // ImageView for the field, so both refer to the same instance.
    View view = Utils.findRequiredView(source, R.id.banner_image_view, "method 'onBannerImageClick'");
    target.bannerImageView = Utils.castView(view, R.id.banner_image_view, "field 'bannerImageView'", ImageView.class);
    bannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBannerImageClick();
      }
    });
    target.defaultToolbar = Utils.findOptionalViewAsType(source, R.id.default_toolbar, "field 'defaultToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    EventsWebViewActivity target = this.target;
    // Setting target to null before the fields are reset makes any second unbind throw here rather
    // than touch views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myWebView = null;
    target.drawerLayout = null;
    target.navigationRecyclerView = null;
    target.bannerImageView = null;
    target.defaultToolbar = null;

    bannerView.setOnClickListener(null);
    bannerView = null;

    super.unbind();
  }
}
