/*
 * Fills the six view fields of a DirectoryAdapter.ViewHolder from one row view and nulls them
 * again on unbind.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class DirectoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirectoryAdapter.ViewHolder target;

  public DirectoryAdapter$ViewHolder_ViewBinding(DirectoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup here is optional, so a row layout lacking any of these ids leaves that field
    // null instead of throwing.
    target.attendeeImage = Utils.findOptionalViewAsType(source, R.id.attendee_profile, "field 'attendeeImage'", ImageView.class);
    target.fullName = Utils.findOptionalViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
    // Plain findViewById with no type check or description, since the field is typed as a plain
    // View.
    target.attendeeBadge = source.findViewById(R.id.attendee_badge);
    target.attendeeInitial = Utils.findOptionalViewAsType(source, R.id.attendee_initial, "field 'attendeeInitial'", TextView.class);
    target.attendeeCheck = Utils.findOptionalViewAsType(source, R.id.attendee_check, "field 'attendeeCheck'", ImageView.class);
    target.attendeeSubtitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'attendeeSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DirectoryAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attendeeImage = null;
    target.fullName = null;
    target.attendeeBadge = null;
    target.attendeeInitial = null;
    target.attendeeCheck = null;
    target.attendeeSubtitle = null;
  }
}
