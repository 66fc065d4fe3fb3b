/*
 * Fills the value row holder's title and editable value fields from the row view by id, where a
 * missing id leaves that field null, and clears both on unbind.
 */
package com.gallerex.android.webview.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class ProfileAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ProfileAdapter.ItemViewHolder target;

  public ProfileAdapter$ItemViewHolder_ViewBinding(ProfileAdapter.ItemViewHolder target, View source
  ) {
    this.target = target;

    target.dataTitle = Utils.findOptionalViewAsType(source, R.id.profile_title, "field 'dataTitle'", TextView.class);
    target.dataValue = Utils.findOptionalViewAsType(source, R.id.profile_value, "field 'dataValue'", EditText.class);
  }

  @Override
  public void unbind() {
    ProfileAdapter.ItemViewHolder target = this.target;
    // Unbind works once per binding; because target is set to null just below, a repeated call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataTitle = null;
    target.dataValue = null;
  }
}
