/*
 * Binds the fragment's event list and optional user-name label from its inflated layout, and nulls
 * both on unbind. A missing label leaves userText null, while a missing list fails at bind time; a
 * second unbind throws.
 */
package com.gallerex.android.events;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.userText = Utils.findOptionalViewAsType(source, R.id.user, "field 'userText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.events_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userText = null;
    target.mRecyclerView = null;
  }
}
