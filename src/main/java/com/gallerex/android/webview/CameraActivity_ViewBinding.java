/*
 * Binds the camera screen's views to CameraActivity fields and sends taps on the tag-users button
 * to its tagUsersBtnClick method. The caption, the progress bar and the button must exist under
 * the root view or the lookup throws. The photo, video and tag-name views may be absent and then
 * stay null. The button's view is also kept in its own field, so unbind can detach the listener
 * after clearing the activity's fields and before handing off to the superclass.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CameraActivity target;

  private View tagUsersBtnView;

  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    super(target, source);

    this.target = target;

    target.caption = Utils.findRequiredViewAsType(source, R.id.photo_caption, "field 'caption'", EditText.class);
    target.photoView = Utils.findOptionalViewAsType(source, R.id.picture, "field 'photoView'", ImageView.class);
    target.videoView = Utils.findOptionalViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'progressBar'", ProgressBar.class);
    target.userTagNames = Utils.findOptionalViewAsType(source, R.id.user_tag_names, "field 'userTagNames'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tag_users_btn, "method 'tagUsersBtnClick'");
    target.tagUsersBtn = Utils.castView(view, R.id.tag_users_btn, "field 'tagUsersBtn'", FloatingActionButton.class);
    tagUsersBtnView = view;
    // The debouncing listener drops clicks that arrive in quick succession after an accepted one,
    // so a burst of taps starts the tagging action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagUsersBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.caption = null;
    target.photoView = null;
    target.videoView = null;
    target.progressBar = null;
    target.userTagNames = null;
    target.tagUsersBtn = null;

    // Removing the listener keeps the anonymous listener, which holds the activity, from staying
    // reachable through the view after unbind.
    tagUsersBtnView.setOnClickListener(null);
    tagUsersBtnView = null;

    super.unbind();
  }
}
