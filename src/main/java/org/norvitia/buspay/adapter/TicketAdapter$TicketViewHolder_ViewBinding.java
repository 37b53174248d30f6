/*
 * Binds the ten TextView fields of a ticket row holder to views in an inflated row, and clears
 * them again on unbind. The constructor looks up each view by id in the source view and stores it
 * in the matching field of the target holder. unbind nulls every field and then forgets the
 * holder. Calls must come in order: a second unbind, or an unbind after fields were cleared,
 * throws.
 */
package org.norvitia.buspay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class TicketAdapter$TicketViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are bound. It is set to null by unbind, and that null is how a repeated
   * unbind is detected.
   */
  private TicketAdapter.TicketViewHolder target;

  public TicketAdapter$TicketViewHolder_ViewBinding(TicketAdapter.TicketViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view that is not a TextView makes the
    // constructor fail, and the quoted field name identifies the field in the error.
    target.ticketTitle = Utils.findRequiredViewAsType(source, R.id.ticket_title, "field 'ticketTitle'", TextView.class);
    target.ticketSeat = Utils.findRequiredViewAsType(source, R.id.ticket_seat, "field 'ticketSeat'", TextView.class);
    target.ticketPassengerName = Utils.findRequiredViewAsType(source, R.id.ticket_passenger_name, "field 'ticketPassengerName'", TextView.class);
    target.ticketDocument = Utils.findRequiredViewAsType(source, R.id.ticket_document, "field 'ticketDocument'", TextView.class);
    target.ticketType = Utils.findRequiredViewAsType(source, R.id.ticket_type, "field 'ticketType'", TextView.class);
    target.ticketCost = Utils.findRequiredViewAsType(source, R.id.ticket_cost, "field 'ticketCost'", TextView.class);
    target.ticketInsurance = Utils.findRequiredViewAsType(source, R.id.ticket_insurance, "field 'ticketInsurance'", TextView.class);
    target.refundView = Utils.findRequiredViewAsType(source, R.id.ticket_action_refund, "field 'refundView'", TextView.class);
    target.printView = Utils.findRequiredViewAsType(source, R.id.ticket_action_print, "field 'printView'", TextView.class);
    target.refundedView = Utils.findRequiredViewAsType(source, R.id.ticket_refunded, "field 'refundedView'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketAdapter.TicketViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the throw above.
    this.target = null;

    target.ticketTitle = null;
    target.ticketSeat = null;
    target.ticketPassengerName = null;
    target.ticketDocument = null;
    target.ticketType = null;
    target.ticketCost = null;
    target.ticketInsurance = null;
    target.refundView = null;
    target.printView = null;
    target.refundedView = null;
  }
}
