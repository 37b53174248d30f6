/*
 * Screen for creating, editing or deleting one passenger record that arrives as an intent extra; a
 * record with an id is prefilled and can be deleted, one without an id can only be saved as new.
 * Reference data (countries and document types) comes from the BusPay API into the constant field,
 * and only then are the spinners filled. The document type rules in that data set each document
 * field's keyboard, length limit, example hint and validation. Save validates the form and sends a
 * create or patch request through the Drupal API with the user's CSRF token; delete sends a delete
 * request, and either one closes the screen on success. Focus and selection listeners write the
 * series, number and document type back into the passenger object while the user edits.
 */
package org.norvitia.buspay.ui.PassengerView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.api.model.Constant;
import org.norvitia.buspay.api.model.ConstantResponse;
import org.norvitia.buspay.api.model.DocumentType;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.model.KeyValue;
import org.norvitia.buspay.ui.Checkout.CheckoutActivity;
import org.norvitia.buspay.util.DateTextWatcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassengerViewActivity extends AppCompatActivity {

    private static final String TAG = PassengerViewActivity.class.getSimpleName();
    /**
     * Intent extra key shared by createIntent and onCreate, so both must use this same constant.
     */
    private static final String EXTRA_PASSENGER = "passenger";
    /**
     * Read from the intent in onCreate; the focus and selection listeners change its document
     * type, series and number during editing.
     */
    private Passenger passenger;
    /**
     * Starts as an empty instance so the listeners have an object to read before loading ends;
     * loadConstants replaces it with the server copy on success.
     */
    private Constant constant = new Constant();
    @BindView(R.id.passenger_first_name)
    EditText passengerFirstName;

    @BindView(R.id.passenger_middle_name)
    EditText passengerMiddleName;

    @BindView(R.id.passenger_last_name)
    EditText passengerLastName;

    @BindView(R.id.passenger_date_of_birth)
    EditText passengerDob;

    @BindView(R.id.passenger_first_name_til)
    TextInputLayout passengerFirstNameTil;

    @BindView(R.id.passenger_middle_name_til)
    TextInputLayout passengerMiddleNameTil;

    @BindView(R.id.passenger_last_name_til)
    TextInputLayout passengerLastNameTil;

    @BindView(R.id.passenger_date_of_birth_til)
    TextInputLayout passengerDobTil;

    @BindView(R.id.passenger_number_til)
    TextInputLayout passengerNumberTil;

    @BindView(R.id.passenger_serial_til)
    TextInputLayout passengerSerialTil;

    @BindView(R.id.passenger_sex)
    Spinner passengerSex;

    @BindView(R.id.passenger_citizenship)
    Spinner passengerCitizenship;

    @BindView(R.id.passenger_document_type)
    Spinner passengerDocumentType;

    @BindView(R.id.passenger_serial)
    EditText passengerSerial;

    @BindView(R.id.passenger_number)
    EditText passengerNumber;

    @BindView(R.id.passenger_save)
    Button saveButton;

    @BindView(R.id.passenger_delete)
    Button passengerDelete;

    @BindView(R.id.passenger_last_line)
    View passengerLastLine;

    @OnClick(R.id.passenger_view_back_btn)
    void back() {
        finish();
    }

    /**
     * Builds the only launch intent this screen expects; onCreate reads the passenger back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, Passenger passenger) {
        Intent intent = new Intent(context, PassengerViewActivity.class);
        intent.putExtra(EXTRA_PASSENGER, passenger);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A passenger without an id means a new record; one with an id switches the screen into
        // edit mode.
        this.passenger = (Passenger)getIntent().getSerializableExtra(EXTRA_PASSENGER);

        // Without a passenger there is nothing to show, so the screen closes before inflating the
        // layout; the return keeps binding and the loads from running.
        if (this.passenger == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_passenger_view);
        ButterKnife.bind(this);

        // Fields and listeners are set up first, and the spinners are filled later, when
        // loadConstants gets its response.
        setData();
        loadConstants();
    }

    private void setData() {
        // Only an existing record has stored values to show; the birth date is stored as a number
        // and turned into display text by AppHelper.getDate.
        if (this.passenger.getId() != null) {
            this.passengerLastName.setText(this.passenger.getLastName());
            this.passengerFirstName.setText(this.passenger.getFirstName());
            this.passengerMiddleName.setText(this.passenger.getMiddleName());
            this.passengerDob.setText(AppHelper.getDate(this.passenger.getBirthDate().intValue()));
            this.passengerSerial.setText(this.passenger.getDocumentSeries());
            this.passengerNumber.setText(this.passenger.getDocumentNum());
        }
        else {
            // A new record cannot be deleted, so the delete button and its separator line are
            // hidden.
            this.passengerDelete.setVisibility(View.GONE);
            this.passengerLastLine.setVisibility(View.GONE);
        }

        setListeners();
    }

    private void setListeners() {
        // Formats typed birth-date text while the user types; save later turns the same text into
        // a timestamp with AppHelper.textDateToTimestamp.
        this.passengerDob.addTextChangedListener(new DateTextWatcher());

        // Clears the required-field error as soon as the user returns to the field to fix it.
        this.passengerFirstName.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) {
                this.passengerFirstNameTil.setErrorEnabled(false);
                this.passengerFirstNameTil.setError(null);
            }
        });

        this.passengerLastName.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) {
                this.passengerLastNameTil.setErrorEnabled(false);
                this.passengerLastNameTil.setError(null);
            }
        });

        // The hint shows the expected day.month.year layout only while the field has focus; the
        // error is cleared both on gaining and on losing focus.
        this.passengerDob.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                this.passengerDob.setHint("00.00.0000");
                this.passengerDobTil.setError(null);
            }
            else {
                this.passengerDob.setHint(R.string.date_of_birth);
            }

            this.passengerDobTil.setError(null);
            this.passengerDobTil.setErrorEnabled(false);
        });

        // On each focus change, finds the rule for the passenger's current document type and
        // applies its keyboard and length limit; if no rule matches, the hint stays empty and the
        // old filters remain.
        this.passengerSerial.setOnFocusChangeListener((view, hasFocus) -> {
            String hint = "";
            for (DocumentType type :
                    this.constant.getDocumentTypes()) {
                if (type.getId().equals(this.passenger.getDocumentType())) {
                    // Removes the "Например: " prefix from the server's example so only the sample
                    // value is used as the hint.
                    hint = type.getSeriesExample().replace("Например: ", "");
                    if (type.getSeriesOnlyNumbers()) {
                        // The phone keyboard is used for digit-only series, and the length filter
                        // stops input at the type's maximum length.
                        this.passengerSerial.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                    else {
                        this.passengerSerial.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(type.getSeriesRegexMaxLength());
                    this.passengerSerial.setFilters(filters);

                    break;
                }
            }

            if(hasFocus) {
                this.passengerSerial.setHint(hint);
                this.passengerSerialTil.setError(null);
                this.passengerSerialTil.setErrorEnabled(false);
            }
            else {
                this.passengerSerial.setHint(R.string.serial);
                // Losing focus is when the typed series is copied into the passenger object, so
                // save forces a focus change before it validates.
                this.passenger.setDocumentSeries(this.passengerSerial.getText().toString());
                this.passengerSerialTil.setError(null);
                this.passengerSerialTil.setErrorEnabled(false);
            }
        });

        // Same scheme as the series field, using the type's number example, digit-only flag and
        // number length limit.
        this.passengerNumber.setOnFocusChangeListener((view, hasFocus) -> {
            String hint = "";
            for (DocumentType type :
                    this.constant.getDocumentTypes()) {
                if (type.getId().equals(this.passenger.getDocumentType())) {
                    hint = type.getNumExample().replace("Например: ", "");
                    if (type.getNumberOnlyNumbers()) {
                        this.passengerNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                    else {
                        this.passengerNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(type.getNumberRegexMaxLength());
                    this.passengerNumber.setFilters(filters);

                    break;
                }
            }

            if(hasFocus) {
                this.passengerNumber.setHint(hint);
                this.passengerNumberTil.setError(null);
            }
            else {
                this.passengerNumber.setHint(R.string.number);
                // Copies the typed number into the passenger on focus loss, in the same way as the
                // series.
                this.passenger.setDocumentNum(this.passengerNumber.getText().toString());
                this.passengerNumberTil.setError(null);
                this.passengerNumberTil.setErrorEnabled(false);
            }
        });

        this.passengerDocumentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner tag equal to the chosen position marks that selection as already
                // handled, so it is ignored.
                if (passengerDocumentType.getTag() != null && (int)passengerDocumentType.getTag() == position) {
                    return;
                }

                // Selected position may be out of range of the loaded document types
                if (position >= constant.getDocumentTypes().size()) {
                    return;
                }

                // The spinner position is used as a direct index into constant.getDocumentTypes(),
                // so the spinner list and that list are read in the same order.
                DocumentType type = constant.getDocumentTypes().get(position);
                // Series and number formats depend on the document type, so a new type resets both
                // fields; picking the type the passenger already has keeps the typed values.
                if (!type.getId().equals(passenger.getDocumentType())) {
                    passenger.setDocumentType(type.getId());
                    passengerSerial.setText("");
                    passengerNumber.setText("");
                }

                // Clearing focus fires the focus listeners of whichever field had focus, so it
                // picks up the new type's keyboard and length filter and its text is written back
                // into the passenger.
                passengerSerial.clearFocus();
                passengerNumber.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Runs only after the constants arrive, because the citizenship and document type lists come
     * from them.
     */
    private void fillSpinners() {
        setSex();
        setCitizenshipList();
        setDocumentTypeList();
    }

    /**
     * A loading dialog covers the request; a failure or a bad response offers retry, which calls
     * this method again, or cancel, which closes the screen.
     */
    private void loadConstants() {
        // Show loading dialog
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.wait_minute), true);
        BusPayApi.getInstance().getService().getConstants().enqueue(new Callback<ConstantResponse>() {
            @Override
            public void onResponse(Call<ConstantResponse> call, Response<ConstantResponse> response) {
                boolean success = false;
                // Making sure server is okay
                if (response.code() == 200 & response.body() != null) {
                    success = true;
                }

                if (success) {
                    // Replaces the placeholder constant, so from here the listeners and validate
                    // see the real document type rules.
                    constant = response.body().getConstant();
                    fillSpinners();
                }
                else {
                    showConstantsErrorDialog();
                }

                // dismiss loading dialog
                dialog.cancel();
            }

            @Override
            public void onFailure(Call<ConstantResponse> call, Throwable t) {
                showConstantsErrorDialog();

                // dismiss loading dialog
                dialog.cancel();

                // log error message
                Log.d("bzz", t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fixed two-item list in which position 0 is gender 1 and position 1 is gender 2; save sends
     * the position plus one. For example, a stored gender 2 selects position 1.
     */
    private void setSex() {
        List<KeyValue> sex = new ArrayList<>();
        sex.add(new KeyValue(1, "Мужской"));
        sex.add(new KeyValue(2, "Женский"));

        ArrayAdapter<KeyValue> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sex);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.passengerSex.setAdapter(arrayAdapter);

        if (this.passenger.getId() != null) {
            // Assumes the stored gender is 1 or 2, so that gender minus one is a valid position.
            this.passengerSex.setSelection(this.passenger.getGender() - 1);
        }
    }

    /**
     * Selects the country whose name equals the passenger's stored citizenship; when none matches,
     * the spinner keeps its default first item.
     */
    public void setCitizenshipList() {
        List<KeyValue> kv = AppHelper.convertCountryList(this.constant.getCountries());
        ArrayAdapter<KeyValue> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kv);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.passengerCitizenship.setAdapter(arrayAdapter);

        if (this.passenger.getId() != null) {
            for (int i = 0; i < kv.size(); i++) {
                if (kv.get(i).name.equals(this.passenger.getCitizenship())) {
                    passengerCitizenship.setSelection(i);

                    break;
                }
            }
        }
    }

    /**
     * For an existing passenger, selects the entry whose id equals the stored document type id.
     */
    public void setDocumentTypeList() {
        List<KeyValue> docNames = AppHelper.convertDocumentTypes(this.constant.getDocumentTypes());
        ArrayAdapter<KeyValue> docNamesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, docNames);
        docNamesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.passengerDocumentType.setAdapter(docNamesArrayAdapter);

        if (this.passenger.getId() != null) {
            for (int i = 0; i < docNames.size(); i++) {
                if (docNames.get(i).id.equals(this.passenger.getDocumentType())) {
                    this.passengerDocumentType.setSelection(i);

                    break;
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed without a choice, because the form cannot work without the
     * reference data.
     */
    public void showConstantsErrorDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(getString(R.string.network_error));
        builder.setPositiveButton(getString(R.string.retry), (dialog, i) -> loadConstants());
        builder.setNegativeButton(getString(R.string.cancel), (dialog, i) -> finish());
        builder.setCancelable(false);
        builder.show();
    }

    @OnClick(R.id.passenger_save)
    void save() {
        // Hide keyboard
        CheckoutActivity.hideSoftKeyboard(this);

        // Moving focus to the button and then clearing it makes the field being edited lose focus,
        // so its listener copies the series or number into the passenger before validation.
        this.saveButton.requestFocusFromTouch();
        this.saveButton.clearFocus();

        if (!validate()) {
            return;
        }

        // Show loading dialog
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.wait_minute), true);
        dialog.show();

        // The id is read at the selected position; this is safe only because validate has already
        // rejected a position outside the loaded document types.
        int selectedDocTypeId = AppHelper.convertDocumentTypes(this.constant.getDocumentTypes()).get(
                this.passengerDocumentType.getSelectedItemPosition()).id;

        PassengerRequest passengerRequest = new PassengerRequest(
                this.passengerFirstName.getText().toString(),
                this.passengerMiddleName.getText().toString(),
                this.passengerLastName.getText().toString(),
                this.passengerSex.getSelectedItemPosition() + 1,
                AppHelper.textDateToTimestamp(this.passengerDob.getText().toString()),
                this.passengerCitizenship.getSelectedItem().toString(), selectedDocTypeId,
                this.passengerSerial.getText().toString(),
                this.passengerNumber.getText().toString()
        );

        // A new passenger is created; an existing one is patched by its id instead, using the same
        // request body and CSRF token.
        Call<JsonElement> call = DrupalApi.getInstance().getService().createPassenger(App.userAuthData.getCsrfToken(), passengerRequest);
        if(this.passenger.getId() != null) {
            call = DrupalApi.getInstance().getService().patchPassenger(passenger.getId(), App.userAuthData.getCsrfToken(), passengerRequest);
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Dismiss loading dialog
                dialog.cancel();
                // Even a 200 response may carry a failure report in its body, so
                // checkErrorResponse decides between closing the screen and staying on it with a
                // toast.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (!checkErrorResponse(response.body())) {
                            finish();
                        }
                    }
                    else {
                        showToast(getString(R.string.error_occurred));
                    }
                }
                else {
                    showToast(getString(R.string.error_occurred));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Hide loading dialog
                dialog.cancel();

                showToast(getString(R.string.error_occurred));
            }
        });
    }

    /**
     * Only reachable for an existing passenger, because setData hides this button when the id is
     * null.
     */
    @OnClick(R.id.passenger_delete)
    void delete() {
        // Show loading dialog
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.wait_minute), true);
        dialog.show();

        DrupalApi.getInstance().getService().deletePassenger(this.passenger.getId(), App.userAuthData.getCsrfToken()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Hide loading dialog
                dialog.cancel();

                // Any status below 300 counts as success; for example, 204 with no body closes the
                // screen just like 200.
                if (response.code() < 300) {
                    finish();
                }
                else {
                    showToast(getString(R.string.error_occurred));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Hide loading dialog
                dialog.cancel();

                showToast(getString(R.string.error_occurred));
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the body parses as a DefaultResponse whose success flag is false and
     * which lists at least one error; it then shows the first error's message. A null body,
     * malformed JSON, or a failure report with no errors returns false, so the caller treats it as
     * success.
     */
    private boolean checkErrorResponse(JsonElement data) {
        if (data == null) {
            return false;
        }

        try {
            DefaultResponse response = new Gson().fromJson(data, DefaultResponse.class);
            if (response != null && !response.getSuccess()) {
                if (response.getErrors() != null && response.getErrors().size() > 0) {
                    showToast(response.getErrors().get(0).getMessage());
                    return true;
                }
            }
        }
        catch (JsonSyntaxException ignored) { }

        return false;
    }

    /**
     * Resets all six input layouts so that a second save shows only the errors that are still
     * present.
     */
    private void clearErrors() {
        this.passengerFirstNameTil.setError(null);
        this.passengerFirstNameTil.setErrorEnabled(false);

        this.passengerMiddleNameTil.setError(null);
        this.passengerMiddleNameTil.setErrorEnabled(false);

        this.passengerLastNameTil.setError(null);
        this.passengerLastNameTil.setErrorEnabled(false);

        this.passengerDobTil.setError(null);
        this.passengerDobTil.setErrorEnabled(false);

        this.passengerSerialTil.setError(null);
        this.passengerSerialTil.setErrorEnabled(false);

        this.passengerNumberTil.setError(null);
        this.passengerNumberTil.setErrorEnabled(false);
    }

    /**
     * Returns false without marking any field when document types are not loaded or the selected
     * position has no type; otherwise every check runs so all invalid fields are marked at once.
     * The middle name is optional.
     */
    private boolean validate() {
        if (this.constant.getDocumentTypes() == null || this.constant.getDocumentTypes().isEmpty()) {
            return false;
        }

        clearErrors();
        String errorText = getString(R.string.error);
        boolean error = false;

        // Guards the get below: with 3 loaded types, position 3 gives 3 + 1 > 3 and is rejected.
        if (this.passengerDocumentType.getSelectedItemPosition() + 1 > this.constant.getDocumentTypes().size()) {
            return false;
        }

        DocumentType documentType = this.constant.getDocumentTypes().get(this.passengerDocumentType.getSelectedItemPosition());

        if (this.passengerFirstName.getText().length() == 0) {
            this.passengerFirstNameTil.setError(errorText);
            error = true;
        }

        if (this.passengerLastName.getText().length() == 0) {
            this.passengerLastNameTil.setError(errorText);
            error = true;
        }

        if (this.passengerDob.getText().length() == 0) {
            this.passengerDobTil.setError(errorText);
            error = true;
        } else if (!AppHelper.validateDate(this.passengerDob.getText().toString())) {
            this.passengerDobTil.setError(errorText);
            error = true;
        }

        if (this.passengerSerial.getText().length() == 0) {
            this.passengerSerialTil.setError(errorText);
            error = true;
        }
        else if (documentType.getSeriesOnlyNumbers() && this.passengerSerial.getText().length() != documentType.getSeriesRegexMaxLength()) {
            this.passengerSerialTil.setError(errorText);
            error = true;
        }

        if (this.passengerNumber.getText().length() == 0) {
            this.passengerNumberTil.setError(errorText);
            error = true;
        }
        else if (documentType.getNumberOnlyNumbers() && this.passengerNumber.getText().length() != documentType.getNumberRegexMaxLength()) {
            this.passengerNumberTil.setError(errorText);
            error = true;
        }

        return !error;
    }
}
