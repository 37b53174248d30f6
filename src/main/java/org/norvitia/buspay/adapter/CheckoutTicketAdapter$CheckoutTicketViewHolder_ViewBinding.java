/*
 * Binds each view field of a ticket form holder from an inflated row, and clears those fields
 * again later. The constructor stores the target holder and looks up each field by resource id in
 * the source view, checking its class. unbind nulls the same fields and the stored target. The
 * calls must come in that order, and unbind only once: a second call finds no target and throws.
 */
package org.norvitia.buspay.adapter;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

/**
 * Implements the ButterKnife Unbinder contract for one holder. Each instance keeps a reference to
 * its holder from construction until unbind.
 */
public class CheckoutTicketAdapter$CheckoutTicketViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It is set in the constructor and nulled by unbind, which uses
   * null to mark the bindings as already cleared.
   */
  private CheckoutTicketAdapter.CheckoutTicketViewHolder target;

  /**
   * Each lookup goes through a required-view helper. If the layout lacks one of these ids, or
   * holds a view of another class under it, binding fails here with a message naming the quoted
   * field instead of leaving that field null.
   */
  public CheckoutTicketAdapter$CheckoutTicketViewHolder_ViewBinding(CheckoutTicketAdapter.CheckoutTicketViewHolder target, View source) {
    this.target = target;

    target.passengersProgressBar = Utils.findRequiredViewAsType(source, R.id.passengers_progress_bar, "field 'passengersProgressBar'", LinearLayout.class);
    // This field is a plain View, so it is looked up without a class check and any view under that
    // id is accepted.
    target.passengersTicketPlaceBlockView = Utils.findRequiredView(source, R.id.passengers_ticket_place_block, "field 'passengersTicketPlaceBlockView'");
    target.insuranceBlockView = Utils.findRequiredViewAsType(source, R.id.insurance_block, "field 'insuranceBlockView'", LinearLayout.class);
    target.insurancePriceView = Utils.findRequiredViewAsType(source, R.id.insurance_price, "field 'insurancePriceView'", TextView.class);
    target.insuranceDenialView = Utils.findRequiredViewAsType(source, R.id.insurance_denial, "field 'insuranceDenialView'", CheckBox.class);
    target.deleteTicketView = Utils.findRequiredViewAsType(source, R.id.delete_ticket, "field 'deleteTicketView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.passengers_ticket_title, "field 'titleView'", TextView.class);
    target.dateOfBirthView = Utils.findRequiredViewAsType(source, R.id.date_of_birth, "field 'dateOfBirthView'", EditText.class);
    target.dateOfBirthViewTil = Utils.findRequiredViewAsType(source, R.id.date_of_birth_til, "field 'dateOfBirthViewTil'", TextInputLayout.class);
    target.sexView = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexView'", Spinner.class);
    target.citizenshipView = Utils.findRequiredViewAsType(source, R.id.citizenship, "field 'citizenshipView'", Spinner.class);
    target.documentTypeView = Utils.findRequiredViewAsType(source, R.id.document_type, "field 'documentTypeView'", Spinner.class);
    target.ticketTypeView = Utils.findRequiredViewAsType(source, R.id.passengers_ticket_type, "field 'ticketTypeView'", Spinner.class);
    target.placeView = Utils.findRequiredViewAsType(source, R.id.passengers_ticket_place, "field 'placeView'", Spinner.class);
    target.passengersSurnameView = Utils.findRequiredViewAsType(source, R.id.passengers_surname, "field 'passengersSurnameView'", EditText.class);
    target.passengersSurnameTilView = Utils.findRequiredViewAsType(source, R.id.passengers_surname_til, "field 'passengersSurnameTilView'", TextInputLayout.class);
    target.passengersNameView = Utils.findRequiredViewAsType(source, R.id.passengers_name, "field 'passengersNameView'", EditText.class);
    target.passengersNameTilView = Utils.findRequiredViewAsType(source, R.id.passengers_name_til, "field 'passengersNameTilView'", TextInputLayout.class);
    target.passengersPatronymicView = Utils.findRequiredViewAsType(source, R.id.passengers_patronymic, "field 'passengersPatronymicView'", EditText.class);
    target.passengersPatronymicTilView = Utils.findRequiredViewAsType(source, R.id.passengers_patronymic_til, "field 'passengersPatronymicTilView'", TextInputLayout.class);
    target.passengersSerial = Utils.findRequiredViewAsType(source, R.id.passengers_serial, "field 'passengersSerial'", EditText.class);
    target.passengersSerialTil = Utils.findRequiredViewAsType(source, R.id.passengers_serial_til, "field 'passengersSerialTil'", TextInputLayout.class);
    target.passengersNumber = Utils.findRequiredViewAsType(source, R.id.passengers_number, "field 'passengersNumber'", EditText.class);
    target.passengersNumberTil = Utils.findRequiredViewAsType(source, R.id.passengers_number_til, "field 'passengersNumberTil'", TextInputLayout.class);
    target.selectPassengerView = Utils.findRequiredViewAsType(source, R.id.select_passenger_view, "field 'selectPassengerView'", TextView.class);
    target.insurancePolicyView = Utils.findRequiredViewAsType(source, R.id.insurance_policy, "field 'insurancePolicyView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before the field is reset, so the nulling below still reaches
    // the holder after this.target becomes null.
    CheckoutTicketAdapter.CheckoutTicketViewHolder target = this.target;
    // A second unbind on the same instance is rejected, because the first one already cleared the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, so the holder no longer keeps the views of the
    // row it was bound to.
    target.passengersProgressBar = null;
    target.passengersTicketPlaceBlockView = null;
    target.insuranceBlockView = null;
    target.insurancePriceView = null;
    target.insuranceDenialView = null;
    target.deleteTicketView = null;
    target.titleView = null;
    target.dateOfBirthView = null;
    target.dateOfBirthViewTil = null;
    target.sexView = null;
    target.citizenshipView = null;
    target.documentTypeView = null;
    target.ticketTypeView = null;
    target.placeView = null;
    target.passengersSurnameView = null;
    target.passengersSurnameTilView = null;
    target.passengersNameView = null;
    target.passengersNameTilView = null;
    target.passengersPatronymicView = null;
    target.passengersPatronymicTilView = null;
    target.passengersSerial = null;
    target.passengersSerialTil = null;
    target.passengersNumber = null;
    target.passengersNumberTil = null;
    target.selectPassengerView = null;
    target.insurancePolicyView = null;
  }
}
