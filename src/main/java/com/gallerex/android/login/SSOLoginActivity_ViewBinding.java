/*
 * Binds SSOLoginActivity's button and layout fields from a root view and routes clicks on the SSO
 * and email buttons to the activity's click methods. It keeps those two views so unbind can detach
 * their listeners and clear every bound field.
 */
package com.gallerex.android.login;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class SSOLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SSOLoginActivity target;

  private View ssoLoginButtonView;

  private View emailLoginButtonView;

  public SSOLoginActivity_ViewBinding(SSOLoginActivity target) {
    // With no explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SSOLoginActivity_ViewBinding(final SSOLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the click method in the message.
    view = Utils.findRequiredView(source, R.id.sso_login_btn, "method 'ssoLoginButtonClick'");
    target.ssoLoginButton = Utils.castView(view, R.id.sso_login_btn, "field 'ssoLoginButton'", Button.class);
    ssoLoginButtonView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap opens the browser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ssoLoginButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_login_btn, "method 'emailLoginButtonClick'");
    target.emailLoginButton = Utils.castView(view, R.id.email_login_btn, "field 'emailLoginButton'", Button.class);
    emailLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailLoginButtonClick();
      }
    });
    // Optional lookup: returns null instead of throwing when the layout has no such view.
    target.termsPrivacyContainer = Utils.findOptionalViewAsType(source, R.id.terms_privacy_cont, "field 'termsPrivacyContainer'", FrameLayout.class);
    target.termsOfServiceButton = Utils.findRequiredViewAsType(source, R.id.button_terms, "field 'termsOfServiceButton'", Button.class);
    target.privacyPolicyButton = Utils.findRequiredViewAsType(source, R.id.button_privacy, "field 'privacyPolicyButton'", Button.class);
  }

  @Override
  public void unbind() {
    SSOLoginActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ssoLoginButton = null;
    target.emailLoginButton = null;
    target.termsPrivacyContainer = null;
    target.termsOfServiceButton = null;
    target.privacyPolicyButton = null;

    // Removing the listeners releases the views' references to the activity through the anonymous
    // listeners.
    ssoLoginButtonView.setOnClickListener(null);
    ssoLoginButtonView = null;
    emailLoginButtonView.setOnClickListener(null);
    emailLoginButtonView = null;

    super.unbind();
  }
}
