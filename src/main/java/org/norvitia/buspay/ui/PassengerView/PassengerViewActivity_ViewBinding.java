/*
 * Wires a PassengerViewActivity's widgets into its fields and connects three clickable views to
 * its delete, save and back methods, then undoes all of it in unbind. The constructor looks up
 * each view by id in the source view; ButterKnife's Utils throw if a view is missing or has
 * another type, and the quoted description names the field in that message. The delete, save and
 * back views are also kept in private fields so that unbind can detach their listeners. Each
 * binding can be unbound once; a second unbind throws.
 */
package org.norvitia.buspay.ui.PassengerView;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class PassengerViewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null in unbind, which is how a second unbind call is detected.
   */
  private PassengerViewActivity target;

  /**
   * Delete button, kept only so unbind can remove its click listener.
   */
  private View view2131362006;

  /**
   * Save button, kept only so unbind can remove its click listener.
   */
  private View view2131362017;

  /**
   * Back view, which has a click handler but no field in the activity, so this is its only
   * reference.
   */
  private View view2131362022;

  /**
   * Binds against the window's decor view, so ids are looked up in the whole activity layout. The
   * content view must already be set, or the required lookups throw.
   */
  public PassengerViewActivity_ViewBinding(PassengerViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PassengerViewActivity_ViewBinding(final PassengerViewActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so that one lookup serves both the field cast and the
    // listener.
    View view;
    target.passengerLastNameTil = Utils.findRequiredViewAsType(source, R.id.passenger_last_name_til, "field 'passengerLastNameTil'", TextInputLayout.class);
    target.passengerFirstNameTil = Utils.findRequiredViewAsType(source, R.id.passenger_first_name_til, "field 'passengerFirstNameTil'", TextInputLayout.class);
    target.passengerMiddleNameTil = Utils.findRequiredViewAsType(source, R.id.passenger_middle_name_til, "field 'passengerMiddleNameTil'", TextInputLayout.class);
    target.passengerDobTil = Utils.findRequiredViewAsType(source, R.id.passenger_date_of_birth_til, "field 'passengerDobTil'", TextInputLayout.class);
    target.passengerSerialTil = Utils.findRequiredViewAsType(source, R.id.passenger_serial_til, "field 'passengerSerialTil'", TextInputLayout.class);
    target.passengerNumberTil = Utils.findRequiredViewAsType(source, R.id.passenger_number_til, "field 'passengerNumberTil'", TextInputLayout.class);
    target.passengerLastName = Utils.findRequiredViewAsType(source, R.id.passenger_last_name, "field 'passengerLastName'", EditText.class);
    target.passengerFirstName = Utils.findRequiredViewAsType(source, R.id.passenger_first_name, "field 'passengerFirstName'", EditText.class);
    target.passengerMiddleName = Utils.findRequiredViewAsType(source, R.id.passenger_middle_name, "field 'passengerMiddleName'", EditText.class);
    target.passengerDob = Utils.findRequiredViewAsType(source, R.id.passenger_date_of_birth, "field 'passengerDob'", EditText.class);
    target.passengerSerial = Utils.findRequiredViewAsType(source, R.id.passenger_serial, "field 'passengerSerial'", EditText.class);
    target.passengerNumber = Utils.findRequiredViewAsType(source, R.id.passenger_number, "field 'passengerNumber'", EditText.class);
    target.passengerCitizenship = Utils.findRequiredViewAsType(source, R.id.passenger_citizenship, "field 'passengerCitizenship'", Spinner.class);
    target.passengerSex = Utils.findRequiredViewAsType(source, R.id.passenger_sex, "field 'passengerSex'", Spinner.class);
    target.passengerDocumentType = Utils.findRequiredViewAsType(source, R.id.passenger_document_type, "field 'passengerDocumentType'", Spinner.class);
    // The delete view is looked up once and then cast, because it feeds both the passengerDelete
    // field and the delete() handler.
    view = Utils.findRequiredView(source, R.id.passenger_delete, "field 'passengerDelete' and method 'delete'");
    target.passengerDelete = Utils.castView(view, R.id.passenger_delete, "field 'passengerDelete'", Button.class);
    view2131362006 = view;
    // The debouncing listener drops further clicks until the main thread has run again, so a quick
    // double tap calls delete() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    // Bound as a plain View with no cast, so any widget type with this id is accepted.
    target.passengerLastLine = Utils.findRequiredView(source, R.id.passenger_last_line, "field 'passengerLastLine'");
    view = Utils.findRequiredView(source, R.id.passenger_save, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, R.id.passenger_save, "field 'saveButton'", Button.class);
    view2131362017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // Has a method binding only, so no cast is done and no activity field is set.
    view = Utils.findRequiredView(source, R.id.passenger_view_back_btn, "method 'back'");
    view2131362022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before the field is nulled, so the activity's fields can still be cleared
    // below.
    PassengerViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity keeps no views after unbind.
    target.passengerLastNameTil = null;
    target.passengerFirstNameTil = null;
    target.passengerMiddleNameTil = null;
    target.passengerDobTil = null;
    target.passengerSerialTil = null;
    target.passengerNumberTil = null;
    target.passengerLastName = null;
    target.passengerFirstName = null;
    target.passengerMiddleName = null;
    target.passengerDob = null;
    target.passengerSerial = null;
    target.passengerNumber = null;
    target.passengerCitizenship = null;
    target.passengerSex = null;
    target.passengerDocumentType = null;
    target.passengerDelete = null;
    target.passengerLastLine = null;
    target.saveButton = null;

    // Removing the listeners drops their captured reference to the activity; after this, taps on
    // these views do nothing.
    view2131362006.setOnClickListener(null);
    view2131362006 = null;
    view2131362017.setOnClickListener(null);
    view2131362017 = null;
    view2131362022.setOnClickListener(null);
    view2131362022 = null;
  }
}
