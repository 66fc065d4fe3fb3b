/*
 * Finds the event-title row's username and event-name TextViews by id and stores them in the
 * holder's fields. unbind nulls those fields and drops the holder, so it can run once per binding.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class NavigationAdapter$EventTitleViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter.EventTitleViewHolder target;

  public NavigationAdapter$EventTitleViewHolder_ViewBinding(NavigationAdapter.EventTitleViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view found there is not a TextView.
    target.userName = Utils.findRequiredViewAsType(source, R.id.nav_username, "field 'userName'", TextView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.nav_event_name, "field 'eventTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter.EventTitleViewHolder target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.eventTitle = null;
  }
}
