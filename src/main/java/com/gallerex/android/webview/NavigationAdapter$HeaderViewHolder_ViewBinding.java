/*
 * Finds the section-header row's single TextView by id and stores it in the holder. unbind later
 * nulls it and drops the holder.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class NavigationAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter.HeaderViewHolder target;

  public NavigationAdapter$HeaderViewHolder_ViewBinding(NavigationAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Throws if the row has no view with this id or that view is not a TextView.
    target.navHeaderText = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHeaderText = null;
  }
}
