/*
 * Wires the twelve TextView fields of PurchaseAdapter.PurchaseViewHolder to the views of one
 * inflated purchase row, and later drops those references. ButterKnife.bind(this, v) in the
 * holder's constructor finds this class by the holder's binary name plus "_ViewBinding" and calls
 * its constructor, which fills every field at once. unbind() reverses that a single time.
 */
package org.norvitia.buspay.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class PurchaseAdapter$PurchaseViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only so unbind() can reach the holder. Null after unbinding marks the binding as spent.
   */
  private PurchaseAdapter.PurchaseViewHolder target;

  @UiThread
  public PurchaseAdapter$PurchaseViewHolder_ViewBinding(PurchaseAdapter.PurchaseViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source by id. It throws, with the quoted field description in the
    // message, if the id is absent or the view is not a TextView, so a layout missing any of these
    // ids fails while the row is being created.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.batch_number, "field 'titleView'", TextView.class);
    target.batchStatus = Utils.findRequiredViewAsType(source, R.id.batch_status, "field 'batchStatus'", TextView.class);
    target.countTickets = Utils.findRequiredViewAsType(source, R.id.count_tickets, "field 'countTickets'", TextView.class);
    target.timeFrom = Utils.findRequiredViewAsType(source, R.id.time_from, "field 'timeFrom'", TextView.class);
    target.dateFrom = Utils.findRequiredViewAsType(source, R.id.date_from, "field 'dateFrom'", TextView.class);
    target.timeTo = Utils.findRequiredViewAsType(source, R.id.time_to, "field 'timeTo'", TextView.class);
    target.dateTo = Utils.findRequiredViewAsType(source, R.id.date_to, "field 'dateTo'", TextView.class);
    target.stationTo = Utils.findRequiredViewAsType(source, R.id.station_to, "field 'stationTo'", TextView.class);
    target.stationFrom = Utils.findRequiredViewAsType(source, R.id.station_from, "field 'stationFrom'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.raceType = Utils.findRequiredViewAsType(source, R.id.race_type, "field 'raceType'", TextView.class);
    target.raceDuration = Utils.findRequiredViewAsType(source, R.id.race_duration, "field 'raceDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseAdapter.PurchaseViewHolder target = this.target;
    // A second unbind() finds target already null and throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.batchStatus = null;
    target.countTickets = null;
    target.timeFrom = null;
    target.dateFrom = null;
    target.timeTo = null;
    target.dateTo = null;
    target.stationTo = null;
    target.stationFrom = null;
    target.price = null;
    target.raceType = null;
    target.raceDuration = null;
  }
}
