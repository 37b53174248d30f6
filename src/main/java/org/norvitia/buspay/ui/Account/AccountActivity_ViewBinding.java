/*
 * Connects AccountActivity's annotated fields and click methods to the views of its layout. Each
 * field is looked up by id and cast to its declared type. findRequiredViewAsType and
 * findRequiredView throw when a view is missing or has the wrong type, naming the field or method
 * in the message. The three clickable views are kept in fields so that unbind can detach their
 * listeners. unbind clears all references and works only once; a second call throws.
 */
package org.norvitia.buspay.ui.Account;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View view7f0a0116;

  private View view7f0a0118;

  private View view7f0a0073;

  /**
   * Searches the activity's whole window, so setContentView must already have run.
   */
  public AccountActivity_ViewBinding(AccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    target.profilePlaceholderView = Utils.findRequiredViewAsType(source, R.id.profile_placeholder, "field 'profilePlaceholderView'", LinearLayout.class);
    target.profileError = Utils.findRequiredViewAsType(source, R.id.profile_error, "field 'profileError'", LinearLayout.class);
    target.formLayoutView = Utils.findRequiredViewAsType(source, R.id.form_layout, "field 'formLayoutView'", ScrollView.class);
    target.loginView = Utils.findRequiredViewAsType(source, R.id.profile_login, "field 'loginView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'emailView'", EditText.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.profile_phone, "field 'phoneView'", EditText.class);
    target.newPasswordView = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPasswordView'", EditText.class);
    target.newPasswordRepeatView = Utils.findRequiredViewAsType(source, R.id.new_password_repeat, "field 'newPasswordRepeatView'", EditText.class);
    // Each click goes through a DebouncingOnClickListener, which ButterKnife uses to drop rapid
    // repeated clicks, before calling the matching activity method.
    view = Utils.findRequiredView(source, R.id.profile_back_button, "method 'do_back'");
    view7f0a0116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.do_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_do_retry, "method 'retry'");
    view7f0a0118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_save, "method 'save'");
    view7f0a0073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  /**
   * Clears the bindings so that the views and the activity no longer reference each other.
   */
  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // target serves as the bound flag: it becomes null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePlaceholderView = null;
    target.profileError = null;
    target.formLayoutView = null;
    target.loginView = null;
    target.emailView = null;
    target.phoneView = null;
    target.newPasswordView = null;
    target.newPasswordRepeatView = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // activity through their anonymous listeners.
    view7f0a0116.setOnClickListener(null);
    view7f0a0116 = null;
    view7f0a0118.setOnClickListener(null);
    view7f0a0118 = null;
    view7f0a0073.setOnClickListener(null);
    view7f0a0073 = null;
  }
}
