/*
 * Binds a PurchaseViewActivity's widgets to its fields, routes clicks on three views to its
 * handler methods, and undoes both on unbind. The constructor finds each widget in the source view
 * by resource id and assigns it straight into the activity's fields, so those fields must be
 * reachable from this package. The three clickable views are also kept in fields here. That lets
 * unbind detach their listeners after it clears the activity's references. Call unbind only once,
 * because a second call throws.
 */
package org.norvitia.buspay.ui.PurchaseView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class PurchaseViewActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and the guard there reads that null as
   * "already cleared".
   */
  private PurchaseViewActivity target;

  /**
   * Held only so unbind can remove the pay button's click listener. The activity's own buttonPay
   * field is cleared separately.
   */
  private View view2131361992;

  /**
   * Held so unbind can remove the cancel-reserve button's click listener.
   */
  private View view2131361850;

  /**
   * The back button view. The activity has no field for it, so this reference is the only way
   * unbind can reach it.
   */
  private View view2131362097;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set
   * before this runs, or every required lookup fails.
   */
  public PurchaseViewActivity_ViewBinding(PurchaseViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent from source or the view is not the expected class. The
   * quoted text names the field or method that the error message reports.
   */
  public PurchaseViewActivity_ViewBinding(final PurchaseViewActivity target, View source) {
    this.target = target;

    // Reused for every view that needs a listener as well as, or instead of, a field.
    View view;
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarView'", TextView.class);
    // From here most widgets come in pairs, such as batch_number and batch_number_back. Each pair
    // is bound to two fields whose names differ only by the Back suffix.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.batch_number, "field 'titleView'", TextView.class);
    target.titleViewBack = Utils.findRequiredViewAsType(source, R.id.batch_number_back, "field 'titleViewBack'", TextView.class);
    target.batchStatus = Utils.findRequiredViewAsType(source, R.id.batch_status, "field 'batchStatus'", TextView.class);
    target.batchStatusBack = Utils.findRequiredViewAsType(source, R.id.batch_status_back, "field 'batchStatusBack'", TextView.class);
    target.countTickets = Utils.findRequiredViewAsType(source, R.id.count_tickets, "field 'countTickets'", TextView.class);
    target.countTicketsBack = Utils.findRequiredViewAsType(source, R.id.count_tickets_back, "field 'countTicketsBack'", TextView.class);
    target.timeFrom = Utils.findRequiredViewAsType(source, R.id.time_from, "field 'timeFrom'", TextView.class);
    target.timeFromBack = Utils.findRequiredViewAsType(source, R.id.time_from_back, "field 'timeFromBack'", TextView.class);
    target.dateFrom = Utils.findRequiredViewAsType(source, R.id.date_from, "field 'dateFrom'", TextView.class);
    target.dateFromBack = Utils.findRequiredViewAsType(source, R.id.date_from_back, "field 'dateFromBack'", TextView.class);
    target.timeTo = Utils.findRequiredViewAsType(source, R.id.time_to, "field 'timeTo'", TextView.class);
    target.timeToBack = Utils.findRequiredViewAsType(source, R.id.time_to_back, "field 'timeToBack'", TextView.class);
    target.dateTo = Utils.findRequiredViewAsType(source, R.id.date_to, "field 'dateTo'", TextView.class);
    target.dateToBack = Utils.findRequiredViewAsType(source, R.id.date_to_back, "field 'dateToBack'", TextView.class);
    target.stationTo = Utils.findRequiredViewAsType(source, R.id.station_to, "field 'stationTo'", TextView.class);
    target.stationToBack = Utils.findRequiredViewAsType(source, R.id.station_to_back, "field 'stationToBack'", TextView.class);
    target.stationFrom = Utils.findRequiredViewAsType(source, R.id.station_from, "field 'stationFrom'", TextView.class);
    target.stationFromBack = Utils.findRequiredViewAsType(source, R.id.station_from_back, "field 'stationFromBack'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.priceBack = Utils.findRequiredViewAsType(source, R.id.price_back, "field 'priceBack'", TextView.class);
    target.raceType = Utils.findRequiredViewAsType(source, R.id.race_type, "field 'raceType'", TextView.class);
    target.raceTypeBack = Utils.findRequiredViewAsType(source, R.id.race_type_back, "field 'raceTypeBack'", TextView.class);
    target.raceDuration = Utils.findRequiredViewAsType(source, R.id.race_duration, "field 'raceDuration'", TextView.class);
    target.raceDurationBack = Utils.findRequiredViewAsType(source, R.id.race_duration_back, "field 'raceDurationBack'", TextView.class);
    target.passengersRecyclerView = Utils.findRequiredViewAsType(source, R.id.p_passengers_rv, "field 'passengersRecyclerView'", RecyclerView.class);
    // A view that is both a field and a click target is found once, cast into the field, kept for
    // unbind, and then given its listener.
    view = Utils.findRequiredView(source, R.id.p_do_pay, "field 'buttonPay' and method 'onPayButtonClick'");
    target.buttonPay = Utils.castView(view, R.id.p_do_pay, "field 'buttonPay'", Button.class);
    view2131361992 = view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // debounced, so a fast double tap calls onPayButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_reserve, "field 'cancelReserve' and method 'onCancelBatchClick'");
    target.cancelReserve = Utils.castView(view, R.id.cancel_reserve, "field 'cancelReserve'", Button.class);
    view2131361850 = view;
    // Same pattern for the cancel-reserve button, which calls onCancelBatchClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBatchClick();
      }
    });
    target.raceHintView = Utils.findRequiredViewAsType(source, R.id.race_hint, "field 'raceHintView'", TextView.class);
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.p_race_tab_info, "field 'tabHost'", TabHost.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.scrollViewBlock = Utils.findRequiredViewAsType(source, R.id.scroll_block, "field 'scrollViewBlock'", ScrollView.class);
    // Looked up only for its click handler, so the lookup checks presence and does not check the
    // type.
    view = Utils.findRequiredView(source, R.id.purchase_view_back_btn, "method 'onBackButtonClick'");
    view2131362097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    PurchaseViewActivity target = this.target;
    // After the first unbind the target is null, so any later call stops here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else, so the guard above catches any further call.
    this.target = null;

    // After these assignments the activity holds no references to the bound views.
    target.toolbarView = null;
    target.titleView = null;
    target.titleViewBack = null;
    target.batchStatus = null;
    target.batchStatusBack = null;
    target.countTickets = null;
    target.countTicketsBack = null;
    target.timeFrom = null;
    target.timeFromBack = null;
    target.dateFrom = null;
    target.dateFromBack = null;
    target.timeTo = null;
    target.timeToBack = null;
    target.dateTo = null;
    target.dateToBack = null;
    target.stationTo = null;
    target.stationToBack = null;
    target.stationFrom = null;
    target.stationFromBack = null;
    target.price = null;
    target.priceBack = null;
    target.raceType = null;
    target.raceTypeBack = null;
    target.raceDuration = null;
    target.raceDurationBack = null;
    target.passengersRecyclerView = null;
    target.buttonPay = null;
    target.cancelReserve = null;
    target.raceHintView = null;
    target.tabHost = null;
    target.progressBar = null;
    target.scrollViewBlock = null;

    // The anonymous listeners capture target, so detaching them stops the views from referring
    // back to the activity.
    view2131361992.setOnClickListener(null);
    view2131361992 = null;
    view2131361850.setOnClickListener(null);
    view2131361850 = null;
    view2131362097.setOnClickListener(null);
    view2131362097 = null;
  }
}
