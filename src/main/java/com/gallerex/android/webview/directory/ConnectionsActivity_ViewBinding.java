/*
 * Binds the connections screen's views from a root view onto the activity's fields, and routes
 * taps on six views to the activity's handler methods. Every lookup uses ButterKnife's required
 * form, so a layout missing one of these ids fails at binding time instead of leaving a null
 * field. The binding keeps the six click targets in its own fields so that unbind can detach their
 * listeners. The target field also records whether the binding is still live, so unbind may run
 * only once. The parent's bindings are set up first and torn down last.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class ConnectionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which checks it to reject a second call.
   */
  private ConnectionsActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same view is also stored on the
   * activity as selectTagsButton.
   */
  private View selectTagsView;

  /**
   * This field and the four below hold click targets that have no field on the activity, so this
   * binding is the only holder of these references.
   */
  private View selectionDoneView;

  private View clearSelectionView;

  private View userTagsView;

  private View personalSelectionDoneView;

  private View personalClearSelectionView;

  /**
   * Binds against the window's decor view, so any view in the activity's content can be found;
   * call it only after the content view is set, or the required lookups fail.
   */
  public ConnectionsActivity_ViewBinding(ConnectionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectionsActivity_ViewBinding(final ConnectionsActivity target, View source) {
    // The parent binds its own fields from the same source first; unbind reverses this and calls
    // super last.
    super(target, source);

    this.target = target;

    // Reused for each click target, which is found, stored in its field and then given a listener.
    View view;
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.connection_user_image, "field 'profileImage'", ImageView.class);
    target.userFullName = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'userFullName'", TextView.class);
    // The view serves as both a typed field and a click target, so it is found once untyped and
    // then cast to Button; the cast fails if the view with this id is not a Button.
    view = Utils.findRequiredView(source, R.id.select_tags_btn, "field 'selectTagsButton' and method 'selectTagsButtonClick'");
    target.selectTagsButton = Utils.castView(view, R.id.select_tags_btn, "field 'selectTagsButton'", Button.class);
    selectTagsView = view;
    // The debouncing listener drops a further click that arrives before the first has finished
    // being handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTagsButtonClick();
      }
    });
    target.selectedTags = Utils.findRequiredViewAsType(source, R.id.tags_selected, "field 'selectedTags'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_connections, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.connectionsTitle = Utils.findRequiredViewAsType(source, R.id.connections_sub_title, "field 'connectionsTitle'", TextView.class);
    target.currentSelectedTags = Utils.findRequiredViewAsType(source, R.id.tags_current, "field 'currentSelectedTags'", TextView.class);
    target.connectionsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.connections_list_recycler_view, "field 'connectionsListRecyclerView'", RecyclerView.class);
    target.connectionFilterContainer = Utils.findRequiredViewAsType(source, R.id.connection_filter_container, "field 'connectionFilterContainer'", LinearLayout.class);
    target.filterTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_tag_recycler_view, "field 'filterTagsRecyclerView'", RecyclerView.class);
    target.personalTagsContainer = Utils.findRequiredViewAsType(source, R.id.connection_personal_container, "field 'personalTagsContainer'", LinearLayout.class);
    target.personalTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.personal_tag_recycler_view, "field 'personalTagsRecyclerView'", RecyclerView.class);
    target.personalImageView = Utils.findRequiredViewAsType(source, R.id.personal_user_image, "field 'personalImageView'", ImageView.class);
    target.personalFullName = Utils.findRequiredViewAsType(source, R.id.personal_full_name, "field 'personalFullName'", TextView.class);
    // This target has only a handler and no activity field, so the found view is kept only in this
    // binding.
    view = Utils.findRequiredView(source, R.id.selection_done_btn, "method 'selectionDoneButtonClick'");
    selectionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectionDoneButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_selection_btn, "method 'clearSelectionButtonClick'");
    clearSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSelectionButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_connection_tags, "method 'updateUserTagsClick'");
    userTagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateUserTagsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_selection_done_btn, "method 'personalSelectionTagsDoneClick'");
    personalSelectionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalSelectionTagsDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_clear_selection_btn, "method 'personalClearSelectionClick'");
    personalClearSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalClearSelectionClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectionsActivity target = this.target;
    // Target is cleared before the rest of the teardown, so any later call hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that touches these views gets null.
    target.profileImage = null;
    target.userFullName = null;
    target.selectTagsButton = null;
    target.selectedTags = null;
    target.swipeRefreshLayout = null;
    target.connectionsTitle = null;
    target.currentSelectedTags = null;
    target.connectionsListRecyclerView = null;
    target.connectionFilterContainer = null;
    target.filterTagsRecyclerView = null;
    target.personalTagsContainer = null;
    target.personalTagsRecyclerView = null;
    target.personalImageView = null;
    target.personalFullName = null;

    // Each listener captures the activity as target, so removing them stops the views from keeping
    // a reference to the activity.
    selectTagsView.setOnClickListener(null);
    selectTagsView = null;
    selectionDoneView.setOnClickListener(null);
    selectionDoneView = null;
    clearSelectionView.setOnClickListener(null);
    clearSelectionView = null;
    userTagsView.setOnClickListener(null);
    userTagsView = null;
    personalSelectionDoneView.setOnClickListener(null);
    personalSelectionDoneView = null;
    personalClearSelectionView.setOnClickListener(null);
    personalClearSelectionView = null;

    // The parent's teardown runs last, the reverse of construction.
    super.unbind();
  }
}
