/*
 * Wires the nine TextView fields of RaceAdapter.RaceViewHolder to one inflated race row and clears
 * them again. ButterKnife.bind in the holder constructor finds this class by the holder's binary
 * name plus "_ViewBinding" and runs the constructor, which looks up each view by id. unbind() then
 * nulls the same fields a single time.
 */
package org.norvitia.buspay.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class RaceAdapter$RaceViewHolder_ViewBinding implements Unbinder {
  private RaceAdapter.RaceViewHolder target;

  @UiThread
  public RaceAdapter$RaceViewHolder_ViewBinding(RaceAdapter.RaceViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, makes the lookup throw with the quoted field
    // description while the row is being created.
    target.raceDurationView = Utils.findRequiredViewAsType(source, R.id.race_duration, "field 'raceDurationView'", TextView.class);
    target.raceTypeView = Utils.findRequiredViewAsType(source, R.id.race_type, "field 'raceTypeView'", TextView.class);
    target.companyView = Utils.findRequiredViewAsType(source, R.id.company, "field 'companyView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
    target.seatsView = Utils.findRequiredViewAsType(source, R.id.seats, "field 'seatsView'", TextView.class);
    target.timeFromView = Utils.findRequiredViewAsType(source, R.id.time_from, "field 'timeFromView'", TextView.class);
    target.timeToView = Utils.findRequiredViewAsType(source, R.id.time_to, "field 'timeToView'", TextView.class);
    target.stationFromView = Utils.findRequiredViewAsType(source, R.id.station_from, "field 'stationFromView'", TextView.class);
    target.stationToView = Utils.findRequiredViewAsType(source, R.id.station_to, "field 'stationToView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RaceAdapter.RaceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind() hits the null check and throws
    // instead of running again.
    this.target = null;

    target.raceDurationView = null;
    target.raceTypeView = null;
    target.companyView = null;
    target.priceView = null;
    target.seatsView = null;
    target.timeFromView = null;
    target.timeToView = null;
    target.stationFromView = null;
    target.stationToView = null;
  }
}
