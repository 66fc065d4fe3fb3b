/*
 * Looks up DirectoryActivity's view fields by id under one source view and clears them again on
 * unbind. The superclass binds its own fields first and releases them last. Required lookups throw
 * when the id is missing; optional ones leave the field null.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class DirectoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DirectoryActivity target;

  public DirectoryActivity_ViewBinding(DirectoryActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public DirectoryActivity_ViewBinding(DirectoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    // Optional lookups leave progressBar, mRecyclerView and filterDrawer null when the layout
    // lacks their ids, so code using them has to check for null.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.dir_progress, "field 'progressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.attendee_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.filterDrawer = Utils.findOptionalViewAsType(source, R.id.filter_drawer, "field 'filterDrawer'", DrawerLayout.class);
    target.filterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_recyclerview, "field 'filterRecyclerView'", RecyclerView.class);
    target.clearFilters = Utils.findRequiredViewAsType(source, R.id.clearAll, "field 'clearFilters'", Button.class);
    target.closeDrawerButton = Utils.findRequiredViewAsType(source, R.id.closeDrawer, "field 'closeDrawerButton'", Button.class);
    target.emptyViewButton = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyViewButton'");
  }

  @Override
  public void unbind() {
    DirectoryActivity target = this.target;
    // A second unbind throws here, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.progressBar = null;
    target.mRecyclerView = null;
    target.filterDrawer = null;
    target.filterRecyclerView = null;
    target.clearFilters = null;
    target.closeDrawerButton = null;
    target.emptyViewButton = null;

    super.unbind();
  }
}
