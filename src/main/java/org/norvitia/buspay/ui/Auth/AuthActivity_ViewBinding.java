/*
 * Connects AuthActivity's two input fields and three click methods to the views of its layout. The
 * lookups throw when a view is missing or has the wrong type. The clickable views are kept in
 * fields so that unbind can remove their listeners, and unbind works only once.
 */
package org.norvitia.buspay.ui.Auth;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  private View view7f0a0024;

  private View view7f0a0026;

  private View view7f0a0025;

  /**
   * Searches the activity's whole window, so setContentView must already have run.
   */
  public AuthActivity_ViewBinding(AuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    View view;
    target.loginInputView = Utils.findRequiredViewAsType(source, R.id.auth_login_input, "field 'loginInputView'", EditText.class);
    target.passInputView = Utils.findRequiredViewAsType(source, R.id.auth_pass_input, "field 'passInputView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.auth_close_btn, "method 'doClose'");
    view7f0a0024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_login_btn, "method 'doLogin'");
    view7f0a0026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    // This button starts the restore flow, and the same doGetPass later confirms the code from the
    // dialog.
    view = Utils.findRequiredView(source, R.id.auth_get_pass_btn, "method 'doGetPass'");
    view7f0a0025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doGetPass();
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    // After the first unbind target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginInputView = null;
    target.passInputView = null;

    // Listeners are cleared before the references are dropped, so the views no longer hold the
    // activity.
    view7f0a0024.setOnClickListener(null);
    view7f0a0024 = null;
    view7f0a0026.setOnClickListener(null);
    view7f0a0026 = null;
    view7f0a0025.setOnClickListener(null);
    view7f0a0025 = null;
  }
}
