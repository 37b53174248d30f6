/*
 * Connects PurchaseHistoryFragment to its inflated layout and is the Unbinder that
 * ButterKnife.bind returns to the fragment. The constructor looks up six views into the fragment's
 * fields and wires the login and retry buttons to the fragment's click methods through debounced
 * listeners. unbind reverses this, nulling the fields and removing the listeners, and throws if
 * called a second time.
 */
package org.norvitia.buspay.ui.PurchaseHistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class PurchaseHistoryFragment_ViewBinding implements Unbinder {
  private PurchaseHistoryFragment target;

  private View view7f0a012b;

  private View view7f0a012e;

  @UiThread
  public PurchaseHistoryFragment_ViewBinding(final PurchaseHistoryFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is absent or the view has another type, naming the
    // field in the message.
    target.purchasePlaceholderView = Utils.findRequiredViewAsType(source, R.id.purchase_placeholder, "field 'purchasePlaceholderView'", LinearLayout.class);
    target.purchaseError = Utils.findRequiredViewAsType(source, R.id.purchase_error, "field 'purchaseError'", LinearLayout.class);
    target.purchaseRecyclerView = Utils.findRequiredViewAsType(source, R.id.purchase_rv, "field 'purchaseRecyclerView'", RecyclerView.class);
    target.loginBlockView = Utils.findRequiredViewAsType(source, R.id.purchase_login_block, "field 'loginBlockView'", LinearLayout.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.purchase_progress_bar, "field 'progressBarView'", ProgressBar.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.purchase_login_button, "method 'authButtonClick'");
    // The button is kept so unbind can remove its listener.
    view7f0a012b = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not open the login screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.authButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase_retry_button, "method 'retryButtonClick'");
    // Kept for the same reason as the login button; retry clicks are debounced the same way.
    view7f0a012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.retryButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseHistoryFragment target = this.target;
    // The target is cleared first, so a second call throws instead of writing into fields already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.purchasePlaceholderView = null;
    target.purchaseError = null;
    target.purchaseRecyclerView = null;
    target.loginBlockView = null;
    target.progressBarView = null;
    target.refreshView = null;

    // Removing the listeners stops the buttons from holding on to the fragment.
    view7f0a012b.setOnClickListener(null);
    view7f0a012b = null;
    view7f0a012e.setOnClickListener(null);
    view7f0a012e = null;
  }
}
