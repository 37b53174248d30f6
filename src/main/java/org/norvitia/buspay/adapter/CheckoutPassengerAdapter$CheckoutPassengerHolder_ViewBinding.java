/*
 * Binds the nine views of a checkout passenger row to the matching fields of a
 * CheckoutPassengerHolder, and clears them again. The constructor looks each view up by id in the
 * given root view and casts it to the field's type; unbind releases the holder and all its view
 * references.
 */
package org.norvitia.buspay.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class CheckoutPassengerAdapter$CheckoutPassengerHolder_ViewBinding implements Unbinder {
  private CheckoutPassengerAdapter.CheckoutPassengerHolder target;

  public CheckoutPassengerAdapter$CheckoutPassengerHolder_ViewBinding(CheckoutPassengerAdapter.CheckoutPassengerHolder target,
      View source) {
    this.target = target;

    // ButterKnife uses the quoted field name in the error it raises when the id is missing from
    // the layout or the view has another type.
    target.ticketTitle = Utils.findRequiredViewAsType(source, R.id.ticket_title, "field 'ticketTitle'", TextView.class);
    target.ticketPassengerName = Utils.findRequiredViewAsType(source, R.id.ticket_passenger_name, "field 'ticketPassengerName'", TextView.class);
    target.ticketDocument = Utils.findRequiredViewAsType(source, R.id.ticket_document, "field 'ticketDocument'", TextView.class);
    target.ticketCost = Utils.findRequiredViewAsType(source, R.id.ticket_cost, "field 'ticketCost'", TextView.class);
    // ticketInsurance is bound to the insurance_price view, not to a ticket_ id like its
    // neighbours.
    target.ticketInsurance = Utils.findRequiredViewAsType(source, R.id.insurance_price, "field 'ticketInsurance'", TextView.class);
    target.insuranceCheckbox = Utils.findRequiredViewAsType(source, R.id.insurance_checkbox, "field 'insuranceCheckbox'", CheckBox.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.ticket_delete, "field 'deleteButton'", TextView.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.ticket_edit, "field 'editButton'", TextView.class);
    target.insuranceBlock = Utils.findRequiredViewAsType(source, R.id.insurance_block, "field 'insuranceBlock'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CheckoutPassengerAdapter.CheckoutPassengerHolder target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketTitle = null;
    target.ticketPassengerName = null;
    target.ticketDocument = null;
    target.ticketCost = null;
    target.ticketInsurance = null;
    target.insuranceCheckbox = null;
    target.deleteButton = null;
    target.editButton = null;
    target.insuranceBlock = null;
  }
}
