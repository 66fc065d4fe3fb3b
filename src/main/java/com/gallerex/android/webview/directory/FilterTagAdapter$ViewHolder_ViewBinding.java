/*
 * Attaches the tag button of a FilterTagAdapter row holder and detaches it again. The constructor
 * finds the required button in the row and assigns it to the holder. Unbind clears it once and
 * throws if called again.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class FilterTagAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilterTagAdapter.ViewHolder target;

  public FilterTagAdapter$ViewHolder_ViewBinding(FilterTagAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tagButton = Utils.findRequiredViewAsType(source, R.id.filter_tag_item, "field 'tagButton'", Button.class);
  }

  @Override
  public void unbind() {
    FilterTagAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagButton = null;
  }
}
