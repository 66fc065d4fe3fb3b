/*
 * Finds the five views of a navigation item row by id and stores them in the holder: the
 * container, two icon views, the label and the badge. unbind nulls all five and drops the holder.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class NavigationAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter.ItemViewHolder target;

  public NavigationAdapter$ItemViewHolder_ViewBinding(NavigationAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // The lookups run in field order, and each one throws if its id is missing or the view has the
    // wrong type, so a broken layout fails at holder creation rather than at bind.
    target.navItemContainer = Utils.findRequiredViewAsType(source, R.id.nav_item_cont, "field 'navItemContainer'", LinearLayout.class);
    target.navItemIcon = Utils.findRequiredViewAsType(source, R.id.nav_item_icon, "field 'navItemIcon'", TextView.class);
    target.navFontProIcon = Utils.findRequiredViewAsType(source, R.id.nav_item_font_awesome, "field 'navFontProIcon'", TextView.class);
    target.navItemText = Utils.findRequiredViewAsType(source, R.id.nav_item_text, "field 'navItemText'", TextView.class);
    target.badgeCount = Utils.findRequiredViewAsType(source, R.id.badge_count, "field 'badgeCount'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter.ItemViewHolder target = this.target;
    // Calling unbind twice throws, since target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navItemContainer = null;
    target.navItemIcon = null;
    target.navFontProIcon = null;
    target.navItemText = null;
    target.badgeCount = null;
  }
}
