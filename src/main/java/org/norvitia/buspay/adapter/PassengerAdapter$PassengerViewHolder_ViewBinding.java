/*
 * Binds the name and birth-date text views of a passenger row to a PassengerViewHolder, and unbind
 * clears them; target is nulled first, so a second unbind throws IllegalStateException.
 */
package org.norvitia.buspay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class PassengerAdapter$PassengerViewHolder_ViewBinding implements Unbinder {
  private PassengerAdapter.PassengerViewHolder target;

  public PassengerAdapter$PassengerViewHolder_ViewBinding(PassengerAdapter.PassengerViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail, and the error names the field.
    target.passengersFio = Utils.findRequiredViewAsType(source, R.id.passengers_fio, "field 'passengersFio'", TextView.class);
    target.passengersDob = Utils.findRequiredViewAsType(source, R.id.passengers_dob, "field 'passengersDob'", TextView.class);
  }

  @Override
  public void unbind() {
    PassengerAdapter.PassengerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passengersFio = null;
    target.passengersDob = null;
  }
}
