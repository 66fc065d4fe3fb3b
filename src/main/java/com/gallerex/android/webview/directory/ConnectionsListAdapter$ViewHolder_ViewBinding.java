/*
 * Binds the four child views of a connection row onto its view holder's fields, and clears them
 * again in unbind, which may be called only once. Each lookup is required, so a row layout lacking
 * one of these ids fails as soon as the holder is built.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class ConnectionsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConnectionsListAdapter.ViewHolder target;

  public ConnectionsListAdapter$ViewHolder_ViewBinding(ConnectionsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.fullName = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
    target.timeAgo = Utils.findRequiredViewAsType(source, R.id.time_ago, "field 'timeAgo'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.connection_profile_image, "field 'profileImage'", ImageView.class);
    target.scrollTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.scroll_tags_recyclerview, "field 'scrollTagsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConnectionsListAdapter.ViewHolder target = this.target;
    // A null target marks a holder that is already unbound, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullName = null;
    target.timeAgo = null;
    target.profileImage = null;
    target.scrollTagsRecyclerView = null;
  }
}
