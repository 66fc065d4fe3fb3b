/*
 * Fills the header row holder's image and button fields from the row view by looking each up by
 * id, where an id missing from the view leaves that field null, and sets them back to null on
 * unbind.
 */
package com.gallerex.android.webview.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class ProfileAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ProfileAdapter.HeaderViewHolder target;

  public ProfileAdapter$HeaderViewHolder_ViewBinding(ProfileAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_img, "field 'profileImage'", ImageView.class);
    target.linkedInButton = Utils.findOptionalViewAsType(source, R.id.linkedin_btn, "field 'linkedInButton'", Button.class);
  }

  @Override
  public void unbind() {
    ProfileAdapter.HeaderViewHolder target = this.target;
    // Each binding may be unbound once; the target is nulled first, so a second call fails here
    // with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.linkedInButton = null;
  }
}
