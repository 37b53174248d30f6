/*
 * Connects ProfileFragment to its inflated layout and is the Unbinder that ButterKnife.bind
 * returns to the fragment. The constructor looks up the list and both block views into the
 * fragment's fields and wires the login and logout buttons to the fragment's click methods through
 * debounced listeners. unbind reverses this, nulling those fields and removing the listeners, and
 * can run only once.
 */
package org.norvitia.buspay.ui.Profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View view7f0a011d;

  private View view7f0a0120;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted string names
    // the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.profile_menu_list_items, "field 'recyclerView'", RecyclerView.class);
    target.loginBlockView = Utils.findRequiredViewAsType(source, R.id.profile_login_block, "field 'loginBlockView'", LinearLayout.class);
    target.logoutBlockView = Utils.findRequiredViewAsType(source, R.id.profile_logout_block, "field 'logoutBlockView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.profile_login_button, "method 'authButtonClick'");
    // The button is kept so unbind can remove its listener.
    view7f0a011d = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not call authButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.authButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_logout_btn, "method 'logoutButtonClick'");
    view7f0a0120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.logoutButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // The target is cleared first, so a second call throws instead of writing into fields already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loginBlockView = null;
    target.logoutBlockView = null;

    // Removing the listeners stops the buttons from holding on to the fragment.
    view7f0a011d.setOnClickListener(null);
    view7f0a011d = null;
    view7f0a0120.setOnClickListener(null);
    view7f0a0120 = null;
  }
}
