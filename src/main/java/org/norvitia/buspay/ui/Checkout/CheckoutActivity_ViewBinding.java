/*
 * ButterKnife binding for CheckoutActivity. The constructor finds every view annotated with
 * @BindView, assigns it to the activity's field, and attaches debouncing click listeners that call
 * the four @OnClick methods. Each view that gets a listener is also kept in a field of this class
 * so that unbind can detach the listener. unbind clears the activity's view fields and those
 * listeners, and it may run only once.
 */
package org.norvitia.buspay.ui.Checkout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class CheckoutActivity_ViewBinding implements Unbinder {
  private CheckoutActivity target;

  private View view2131361848;

  private View view2131361860;

  private View view2131362041;

  private View view2131362025;

  @UiThread
  public CheckoutActivity_ViewBinding(CheckoutActivity target) {
    // Uses the window's decor view as the root, so the lookups search the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckoutActivity_ViewBinding(final CheckoutActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view has the wrong type, and the quoted
    // description names the field in that error.
    target.routeNameView = Utils.findRequiredViewAsType(source, R.id.route_name, "field 'routeNameView'", TextView.class);
    target.routeDateView = Utils.findRequiredViewAsType(source, R.id.route_date, "field 'routeDateView'", TextView.class);
    // The buy button backs both a field and a click method, so it is found once, cast for the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.buy_button, "field 'buyButtonView' and method 'buy'");
    target.buyButtonView = Utils.castView(view, R.id.buy_button, "field 'buyButtonView'", Button.class);
    view2131361848 = view;
    // DebouncingOnClickListener drops further clicks that arrive before the previous click has
    // been handled, so buy cannot fire twice from a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buy();
      }
    });
    target.authBlockView = Utils.findRequiredViewAsType(source, R.id.passengers_auth_block, "field 'authBlockView'", LinearLayout.class);
    target.checkoutTicketRecyclerView = Utils.findRequiredViewAsType(source, R.id.passengers_list, "field 'checkoutTicketRecyclerView'", RecyclerView.class);
    target.privacyView = Utils.findRequiredViewAsType(source, R.id.privacy_link, "field 'privacyView'", TextView.class);
    target.conventionView = Utils.findRequiredViewAsType(source, R.id.convention_link, "field 'conventionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.passengers_add_ticket_btn, "field 'addTicketButton' and method 'addTicket'");
    target.addTicketButton = Utils.castView(view, R.id.passengers_add_ticket_btn, "field 'addTicketButton'", TextView.class);
    view2131362025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTicket();
      }
    });
    // The back and login buttons are bound only as click methods, so no activity field receives
    // them.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'back'");
    view2131361860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.passengers_login_button, "method 'auth'");
    view2131362041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds the target already null and throws instead of clearing again.
    CheckoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeNameView = null;
    target.routeDateView = null;
    target.buyButtonView = null;
    target.authBlockView = null;
    target.checkoutTicketRecyclerView = null;
    target.privacyView = null;
    target.conventionView = null;
    target.addTicketButton = null;

    // Removing the listeners drops their references to the activity, so the views no longer hold
    // it.
    view2131361848.setOnClickListener(null);
    view2131361848 = null;
    view2131362025.setOnClickListener(null);
    view2131362025 = null;
    view2131361860.setOnClickListener(null);
    view2131361860 = null;
    view2131362041.setOnClickListener(null);
    view2131362041 = null;
  }
}
