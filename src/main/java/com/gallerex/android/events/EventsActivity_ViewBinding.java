/*
 * Binds the four views that EventsActivity marks with @BindView, looking each one up by id in the
 * source view, which defaults to the window's decor view, and clears them again in unbind. Each
 * lookup is required, so a missing view or one of the wrong type makes binding fail instead of
 * leaving a null field. unbind may run only once: it nulls the target reference, so a second call
 * throws IllegalStateException.
 */
package com.gallerex.android.events;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class EventsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EventsActivity target;

  public EventsActivity_ViewBinding(EventsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventsActivity_ViewBinding(EventsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRefreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'mRefreshBtn'", ImageButton.class);
    target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.logout_btn, "field 'mLogoutBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    EventsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.mSearchView = null;
    target.mRefreshBtn = null;
    target.mLogoutBtn = null;

    super.unbind();
  }
}
