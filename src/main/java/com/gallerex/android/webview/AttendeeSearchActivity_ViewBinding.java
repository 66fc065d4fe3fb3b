/*
 * Wires three views of the attendee search screen into AttendeeSearchActivity's fields, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one looks up each id under the given root. All three lookups are optional, so a
 * view missing from the layout leaves its field null instead of failing. unbind may run once per
 * binding, and a second call throws.
 */
package com.gallerex.android.webview;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;
import com.pchmn.materialchips.ChipsInput;

public class AttendeeSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AttendeeSearchActivity target;

  public AttendeeSearchActivity_ViewBinding(AttendeeSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AttendeeSearchActivity_ViewBinding(AttendeeSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.attendee_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.chipsInput = Utils.findOptionalViewAsType(source, R.id.chips_input, "field 'chipsInput'", ChipsInput.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AttendeeSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.chipsInput = null;
    target.toolbar = null;

    super.unbind();
  }
}
