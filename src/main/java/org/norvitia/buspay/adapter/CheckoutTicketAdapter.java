/*
 * Shows one passenger form per entry of a shared CheckoutPassenger list and keeps each entry in
 * step with what the user enters. The host supplies spinner adapters, document types, insurance
 * prices, saved passengers and error fields through setters before binding. onBindViewHolder fills
 * missing passenger values with defaults, writes the passenger into the row's views, then attaches
 * fresh listeners and shows errors. Those listeners write spinner picks at once, and text fields
 * when they lose focus, back into the same CheckoutPassenger. They then report the whole list
 * through TicketListener.onChange. fillPassenger copies a saved passenger into a row in one step.
 */
package org.norvitia.buspay.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.model.Country;
import org.norvitia.buspay.api.model.DocumentType;
import org.norvitia.buspay.api.model.FreePlace;
import org.norvitia.buspay.api.model.TicketType;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.model.CheckoutPassenger;
import org.norvitia.buspay.model.KeyValue;
import org.norvitia.buspay.util.DateTextWatcher;

public class CheckoutTicketAdapter extends RecyclerView.Adapter<CheckoutTicketAdapter.CheckoutTicketViewHolder> {

    private Context context;
    private List<CheckoutPassenger> passengers;
    /**
     * The outer index is the adapter position and each inner list holds the field keys flagged for
     * that ticket. It starts empty, so setErrors only clears until errors are set.
     */
    private List<List<String>> errorFields = new ArrayList<>();
    private ArrayAdapter<KeyValue> sexDataAdapter;
    private ArrayAdapter<Country> citizenshipDataAdapter;
    private ArrayAdapter<DocumentType> documentTypeListDataAdapter;
    /**
     * One watcher instance is shared by the date field of every row. setListeners removes it
     * before adding it, so a rebound holder never carries it twice.
     */
    private DateTextWatcher dateTextWatcher = new DateTextWatcher();
    private ArrayAdapter<TicketType> ticketTypeDataAdapter;
    private ArrayAdapter<FreePlace> placeDataAdapter;
    private List<DocumentType> documentTypes;
    private TicketListener ticketListener;
    /**
     * Saved passengers offered in the select dialog. While this is null, onBindViewHolder stops
     * after the title, so it must be set for the form to fill.
     */
    List<Passenger> savedPassengers;
    /**
     * Insurance price per ticket type, looked up by ticket type spinner position in the selection
     * listener. At bind time only the first entry is used.
     */
    private List<Double> insurancePriceList;
    /**
     * Currency format for the app locale, used for the insurance cost text.
     */
    private NumberFormat fmt;

    /**
     * Callbacks to the host. onChange receives the whole passenger list after an edit,
     * onDeleteClick receives the row's adapter position, and onPolicyClick fires when the policy
     * link is tapped.
     */
    public interface TicketListener {
        void onChange(List<CheckoutPassenger> passengerList);
        void onDeleteClick(int position);
        void onPolicyClick();
    }

    public CheckoutTicketAdapter(Context context, List<CheckoutPassenger> passengers) {
        this.context = context;
        this.passengers = passengers;
        fmt = NumberFormat.getCurrencyInstance(App.getLocale());
    }

    public void setListener(TicketListener listener) {
        this.ticketListener = listener;
    }

    public void setDocumentTypes(List<DocumentType> documentTypes) {
        this.documentTypes = documentTypes;
    }

    public void setPassengerList(List<Passenger> passengers) {
        this.savedPassengers = passengers;
        this.savedPassengers.size();
    }

    public void setSexAdapter(ArrayAdapter<KeyValue> sexDataAdapter) {
        this.sexDataAdapter = sexDataAdapter;
    }

    public void setCitizenshipDataAdapter(ArrayAdapter<Country> citizenshipDataAdapter) {
        this.citizenshipDataAdapter = citizenshipDataAdapter;
    }

    public void setDocumentTypeListDataAdapter(ArrayAdapter<DocumentType> documentTypeListDataAdapter) {
        this.documentTypeListDataAdapter = documentTypeListDataAdapter;
    }

    public void setTicketTypeDataAdapter(ArrayAdapter<TicketType> ticketTypeDataAdapter) {
        this.ticketTypeDataAdapter = ticketTypeDataAdapter;
    }

    public void setPlaceDataAdapter(ArrayAdapter<FreePlace> placeDataAdapter) {
        this.placeDataAdapter = placeDataAdapter;
    }

    public void setInsurancePriceList(List<Double> insurancePriceList) {
        this.insurancePriceList = insurancePriceList;
    }

    /**
     * Replaces the error table. Each row picks up the change only on its next bind, since
     * setErrors runs from onBindViewHolder.
     */
    public void setErrorFields(List<List<String>> errors) {
        this.errorFields = errors;
    }

    @Override
    public CheckoutTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._passenger_form, parent, false);
        return new CheckoutTicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CheckoutTicketViewHolder holder, int position) {
        // Titles are numbered from one, so adapter position 0 shows "#1". The title is set before
        // the guards below, so a row gets its title even while data is missing.
        int ticketNum = holder.getAdapterPosition() + 1;
        holder.titleView.setText(context.getResources().getString(R.string.ticket_num, "#" + ticketNum));
        // Until every setter's data is present, the rest of the form stays unbound and no
        // listeners are attached. The host must set all of them and then rebind.
        if(insurancePriceList == null) return;
        if(sexDataAdapter == null) return;
        if(citizenshipDataAdapter == null) return;
        if(documentTypeListDataAdapter == null) return;
        if(ticketTypeDataAdapter == null) return;
        if(placeDataAdapter == null) return;
        if(documentTypes == null) return;
        if(savedPassengers == null) return;

        // The select link is hidden when there are no saved passengers to choose from.
        if(savedPassengers.size() == 0) {
            holder.selectPassengerView.setVisibility(View.GONE);
        }else {
            holder.selectPassengerView.setVisibility(View.VISIBLE);
        }

        final CheckoutPassenger passenger = passengers.get(holder.getAdapterPosition());
        holder.sexView.setAdapter(sexDataAdapter);
        holder.citizenshipView.setAdapter(citizenshipDataAdapter);
        holder.documentTypeView.setAdapter(documentTypeListDataAdapter);
        holder.ticketTypeView.setAdapter(ticketTypeDataAdapter);
        // An empty place adapter is not attached to the place spinner.
        if(placeDataAdapter.getCount() > 0) {
            holder.placeView.setAdapter(placeDataAdapter);
        }

        // Установка тех значений которых нет
        if(passenger.getPlaceId() == null && placeDataAdapter.getCount() > 0) {
            passenger.setPlaceId(placeDataAdapter.getItem(0).getId());
        }

        // The defaults give every later view write a value: gender 0 is used as the first sex
        // position, and the empty strings keep setText and the equals checks below off null.
        if(passenger.getGender() == null) {
            passenger.setGender(0);
        }
        if(passenger.getCitizenship() == null) {
            passenger.setCitizenship("россия");
        }
        // A document type of 0 counts as unset. It is replaced by the id of the first document
        // type when the list has any, otherwise it stays 0.
        if(passenger.getDocumentType() == 0) {
            passenger.setDocumentType(0);
            if(documentTypes != null && !documentTypes.isEmpty()) {
                passenger.setDocumentType(documentTypes.get(0).getId());
            }
        }
        if(passenger.getFirstName() == null) {
            passenger.setFirstName("");
        }
        if(passenger.getLastName() == null) {
            passenger.setLastName("");
        }
        if(passenger.getMiddleName() == null) {
            passenger.setMiddleName("");
        }
        if(passenger.getDocumentSeries() == null) {
            passenger.setDocumentSeries("");
        }
        if(passenger.getDocumentNum() == null) {
            passenger.setDocumentNum("");
        }
        if(passenger.getBirdDayString() == null) {
            passenger.setBirdDayString("");
        }
        // With no free places, the place id is blanked so no earlier id stays on the passenger.
        if(placeDataAdapter.getCount() == 0) {
            passenger.setPlaceId("");
        }
        // Установка тех значений которых нет

        holder.deleteTicketView.setVisibility(passengers.size() == 1 ? View.GONE : View.VISIBLE);
        // The previous bind's listener is detached first, so setChecked does not write into the
        // passenger that this holder showed before.
        holder.insuranceDenialView.setOnCheckedChangeListener(null);
        // The checkbox marks refusal, so it is checked when the passenger has no insurance.
        holder.insuranceDenialView.setChecked(!passenger.isInsurance());
        holder.insurancePriceView.setVisibility(passenger.isInsurance() ? View.VISIBLE : View.GONE);

        // Selects the passenger's ticket type by code. Class "b" hides the place block and blanks
        // the place id, and any other class shows the block.
        for (int i = 0; i < ticketTypeDataAdapter.getCount(); i++){
            TicketType type = ticketTypeDataAdapter.getItem(i);
            if(type.getCode().equals(passenger.getTicketType())){
                holder.ticketTypeView.setSelection(i);
                if(type.getTicketClass().equals("b")) {
                    holder.passengersTicketPlaceBlockView.setVisibility(View.GONE);
                    passenger.setPlaceId("");
                }else {
                    holder.passengersTicketPlaceBlockView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Selects the first place whose id equals the passenger's, skipping null items. If none
        // matches, the spinner keeps whatever selection it had.
        for (int i = 0; i < placeDataAdapter.getCount(); i++) {
            FreePlace place = placeDataAdapter.getItem(i);
            if(place == null) {
                continue;
            }
            if(place.getId().equals(passenger.getPlaceId())) {
                holder.placeView.setSelection(i);
                break;
            }
        }

        holder.dateOfBirthView.setText(passenger.getBirdDayString());
        // The stored gender value is used directly as the sex spinner position.
        holder.sexView.setSelection(passenger.getGender());
        holder.documentTypeView.setSelection(getDocumentTypePosition(passenger.getDocumentType()));
        holder.passengersSurnameView.setText(passenger.getLastName());
        holder.passengersPatronymicView.setText(passenger.getMiddleName());
        holder.passengersNameView.setText(passenger.getFirstName());
        holder.passengersSerial.setText(passenger.getDocumentSeries());
        holder.passengersNumber.setText(passenger.getDocumentNum());
        // Citizenship is matched by name, ignoring case. The loop has no break, so the last
        // matching item is the one selected.
        for (int i = 0; i < citizenshipDataAdapter.getCount(); i++) {
            if(citizenshipDataAdapter.getItem(i) != null && citizenshipDataAdapter.getItem(i).getName().toLowerCase().equals(passenger.getCitizenship().toLowerCase())) {
                holder.citizenshipView.setSelection(i);
            }
        }
        holder.passengersProgressBar.setVisibility(View.GONE);

        // At bind time the first price sets the cost text and the block's visibility. With no
        // prices, insurance is switched off on both the passenger and the checkbox. The checkbox
        // listener is still detached here, so no onChange fires.
        if(insurancePriceList.size() > 0) {
            setInsurancePrice(holder, insurancePriceList.get(0));
        }else {
            passenger.setInsurance(false);
            holder.insuranceDenialView.setChecked(!passenger.isInsurance());
        }

        // Listeners are attached only after the views are filled, so the setText calls above do
        // not write back into the passenger. Spinner selection callbacks may still arrive later,
        // when the spinners lay out.
        setListeners(holder);
        // Errors are applied last, for this row's current adapter position.
        setErrors(holder);
    }

    /**
     * Resets all six input layouts, including patronymic, so a recycled holder shows no error left
     * from the row it showed before.
     */
    private void clearErrors(CheckoutTicketViewHolder holder) {
        holder.passengersSurnameTilView.setError(null);
        holder.passengersSurnameTilView.setErrorEnabled(false);
        holder.passengersNameTilView.setError(null);
        holder.passengersNameTilView.setErrorEnabled(false);
        holder.passengersPatronymicTilView.setError(null);
        holder.passengersPatronymicTilView.setErrorEnabled(false);
        holder.passengersSerialTil.setError(null);
        holder.passengersSerialTil.setErrorEnabled(false);
        holder.passengersNumberTil.setError(null);
        holder.passengersNumberTil.setErrorEnabled(false);
        holder.dateOfBirthViewTil.setError(null);
        holder.dateOfBirthViewTil.setErrorEnabled(false);
    }

    private void setErrors(CheckoutTicketViewHolder holder) {
        clearErrors(holder);

        boolean hasError = false;
        // clearErrors has already run before these guards, so a row with no error entry ends up
        // with no errors shown.
        String error = context.getResources().getString(R.string.error);
        if(errorFields == null) return;
        if(errorFields.isEmpty()) return;
        // Rows beyond the end of the table, or with a null entry, show no errors. For example, a
        // table of three entries covers positions 0 to 2 only.
        if(errorFields.size() < holder.getAdapterPosition() + 1) return;
        if(errorFields.get(holder.getAdapterPosition()) == null) return;

        // Five keys are recognised, and each one maps to one input layout. Any other key in the
        // list is ignored.
        for (String field : errorFields.get(holder.getAdapterPosition())) {
            if(field.equals("surname")) {
                holder.passengersSurnameTilView.setError(error);
                hasError = true;
            }
            if(field.equals("name")) {
                holder.passengersNameTilView.setError(error);
                hasError = true;
            }
            if(field.equals("serial")) {
                holder.passengersSerialTil.setError(error);
                hasError = true;
            }
            if(field.equals("number")) {
                holder.passengersNumberTil.setError(error);
                hasError = true;
            }
            if(field.equals("dob")) {
                holder.dateOfBirthViewTil.setError(error);
                hasError = true;
            }
        }

        // The toast is shown once for each row that binds with errors, so several failing rows
        // each show it as they bind.
        if(hasError){
            Toast.makeText(context, R.string.check_passenger_data, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the spinner position of a document type id by linear search over documentTypes, which
     * must be non-null. If no id matches, the count of types is returned: with three types and an
     * unknown id, the result is 3.
     */
    private Integer getDocumentTypePosition(Integer typeId) {
        Integer position = 0;
        for (DocumentType documentType : this.documentTypes) {
            if(documentType.getId().equals(typeId)) {
                return position;
            }
            position++;
        }
        return position;
    }

    /**
     * Writes the formatted price and shows the insurance block only for a positive price, so 0.0
     * hides it.
     */
    private void setInsurancePrice(CheckoutTicketViewHolder holder, Double price) {
        holder.insurancePriceView.setText(context.getResources().getString(R.string.cost_of, fmt.format(price)));
        toggleInsuranceBlock(holder, price > 0);
    }

    private void toggleInsuranceBlock(CheckoutTicketViewHolder holder, boolean show) {
        holder.insuranceBlockView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * With no places, the place block stays hidden whatever show asks for.
     */
    private void togglePlace(CheckoutTicketViewHolder holder, boolean show) {
        if(placeDataAdapter.getCount() == 0) {
            holder.passengersTicketPlaceBlockView.setVisibility(View.GONE);
        }else {
            holder.passengersTicketPlaceBlockView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on every bind, so each call replaces the listeners left by the holder's previous row.
     * All of them capture the passenger at this holder's position at bind time.
     */
    private void setListeners(final CheckoutTicketViewHolder holder) {
        if(ticketListener != null) {
            // The policy link is wired only if a listener is already set, so setListener must be
            // called before rows bind.
            holder.insurancePolicyView.setOnClickListener(view -> ticketListener.onPolicyClick());
        }

        final CheckoutPassenger passenger = passengers.get(holder.getAdapterPosition());
        holder.dateOfBirthView.removeTextChangedListener(dateTextWatcher);
        holder.dateOfBirthView.addTextChangedListener(dateTextWatcher);
        // A class "b" pick clears the place and insurance. Any other class assigns the first place
        // no passenger holds, but only when the current place id is null, empty or "0".
        holder.ticketTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                TicketType ticketType = ticketTypeDataAdapter.getItem(position);
                if(ticketType == null) return;


                if(ticketType.getTicketClass().equals("b")) {
                    passenger.setPlaceId("");
                    passenger.setInsurance(false);
                }else if(passenger.getPlaceId() == null || passenger.getPlaceId().equals("0") || passenger.getPlaceId().isEmpty()) {
                    String freePlaceId = getFreePlace();
                    passenger.setPlaceId(freePlaceId);
                    holder.placeView.setSelection(getFreePlacePositionById(freePlaceId));
                }

                passenger.setTicketType(ticketType.getCode());

                // The insurance price is looked up by ticket type position. When the price list is
                // too short, the price stays 0 and the insurance block is hidden: with two prices,
                // position 2 gives 0.
                Double price = 0.0;

                if(insurancePriceList.size() > position) {
                    price = insurancePriceList.get(position);
                }

                setInsurancePrice(holder, price);
                // The place and insurance blocks are shown only for class "p". togglePlace still
                // hides places when none exist.
                togglePlace(holder, ticketType.getTicketClass().equals("p"));
                toggleInsuranceBlock(holder, ticketType.getTicketClass().equals("p") && price != 0);

                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        holder.placeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the id of the place at the picked position and reports the list.
                passenger.setPlaceId(CheckoutTicketAdapter.this.placeDataAdapter.getItem(position).getId());
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        holder.sexView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The spinner position is stored as the gender value, matching how bind selects
                // it.
                passenger.setGender(position);
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Name fields write to the passenger only when focus leaves them, so text still being
        // typed is not in the model yet. Gaining focus clears the field's error. Both cases notify
        // the host.
        holder.passengersSurnameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if(!focused) {
                    passenger.setLastName(holder.passengersSurnameView.getText().toString());
                }else {
                    holder.passengersSurnameTilView.setErrorEnabled(false);
                    holder.passengersSurnameTilView.setError(null);
                }
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }
        });

        holder.passengersPatronymicView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if(!focused) {
                    passenger.setMiddleName(holder.passengersPatronymicView.getText().toString());
                }else {
                    holder.passengersPatronymicTilView.setErrorEnabled(false);
                    holder.passengersPatronymicTilView.setError(null);
                }
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }
        });

        holder.passengersNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focused) {
                if(!focused) {
                    passenger.setFirstName(holder.passengersNameView.getText().toString());
                }else {
                    holder.passengersNameTilView.setErrorEnabled(false);
                    holder.passengersNameTilView.setError(null);
                }
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }
        });

        // While focused, the date field shows a format hint. On losing focus it saves its text and
        // restores the label hint. Either way its error is cleared afterwards.
        holder.dateOfBirthView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    holder.dateOfBirthView.setHint("00.00.0000");
                    holder.dateOfBirthViewTil.setError(null);
                }else {
                    passenger.setBirdDayString(holder.dateOfBirthView.getText().toString());
                    holder.dateOfBirthView.setHint(R.string.date_of_birth);
                }
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
                holder.dateOfBirthViewTil.setError(null);
                holder.dateOfBirthViewTil.setErrorEnabled(false);
            }
        });

        holder.passengersSerial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Finds the passenger's current document type, then sets the hint from its series
                // example minus the fixed prefix, plus the keyboard type and the maximum length.
                // With no matching type the hint is empty and the input settings are left as they
                // were.
                String hint = "";
                for (DocumentType documentType : documentTypes) {
                    if(documentType.getId().equals(passenger.getDocumentType())) {
                        hint = documentType.getSeriesExample().replace("Например: ", "");
                        if(documentType.getSeriesOnlyNumbers()) {
                            holder.passengersSerial.setInputType(InputType.TYPE_CLASS_PHONE);
                        }else {
                            holder.passengersSerial.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(documentType.getSeriesRegexMaxLength());
                        holder.passengersSerial.setFilters(filterArray);
                        break;
                    }
                }
                if(focused) {
                    holder.passengersSerial.setHint(hint);
                    holder.passengersSerialTil.setError(null);
                    holder.passengersSerialTil.setErrorEnabled(false);
                }else {
                    holder.passengersSerial.setHint(R.string.serial);
                    passenger.setDocumentSeries(holder.passengersSerial.getText().toString());
                    holder.passengersSerialTil.setError(null);
                    holder.passengersSerialTil.setErrorEnabled(false);
                }

                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }
        });
        // Works like the series field, but uses the number example and the number length limit.
        holder.passengersNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                String hint = "";
                for (DocumentType documentType : documentTypes) {
                    if(documentType.getId().equals(passenger.getDocumentType())) {
                        hint = documentType.getNumExample().replace("Например: ", "");
                        if(documentType.getSeriesOnlyNumbers()) {
                            holder.passengersNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                        }else {
                            holder.passengersNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(documentType.getNumberRegexMaxLength());
                        holder.passengersNumber.setFilters(filterArray);
                        break;
                    }
                }
                if(focused) {
                    holder.passengersNumber.setHint(hint);
                    holder.passengersNumberTil.setError(null);
                }else {
                    holder.passengersNumber.setHint(R.string.number);
                    passenger.setDocumentNum(holder.passengersNumber.getText().toString());
                    holder.passengersNumberTil.setError(null);
                    holder.passengersNumberTil.setErrorEnabled(false);
                }

                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }
        });
        // Stores the picked country's name. A null item leaves citizenship unchanged, but the host
        // is still notified.
        holder.citizenshipView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if(CheckoutTicketAdapter.this.citizenshipDataAdapter.getItem(position) != null) {
                    passenger.setCitizenship(CheckoutTicketAdapter.this.citizenshipDataAdapter.getItem(position).getName());
                }
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        holder.documentTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The tag holds the position already applied by fillPassenger. It is used once, so a
                // later pick of that type is applied again.
                Object appliedPosition = holder.documentTypeView.getTag();
                holder.documentTypeView.setTag(null);
                if(appliedPosition != null && (int) appliedPosition == position){
                    return;
                }
                if(position > CheckoutTicketAdapter.this.documentTypes.size()) return;

                DocumentType documentType = CheckoutTicketAdapter.this.documentTypes.get(position);
                // Clears the series and number fields only when the type actually changes. Picking
                // the current type again keeps them.
                if(!documentType.getId().equals(passenger.getDocumentType())) {
                    passenger.setDocumentType(documentType.getId());
                    holder.passengersSerial.setText("");
                    holder.passengersNumber.setText("");
                }

                // Clearing focus makes a focused series or number field run its focus-loss
                // handler. That handler saves the now empty text to the passenger and restores the
                // label hint.
                holder.passengersSerial.clearFocus();
                holder.passengersNumber.clearFocus();

                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        holder.insuranceDenialView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isDenial) {
                // A checked box means refusal, so the insurance flag is its inverse, and the price
                // text is hidden on refusal.
                passenger.setInsurance(!isDenial);
                holder.insurancePriceView.setVisibility(isDenial ? View.GONE : View.VISIBLE);
                if(ticketListener != null) {
                    ticketListener.onChange(passengers);
                }
            }
        });

        holder.deleteTicketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ticketListener != null) {
                    // Reads the position at click time rather than bind time, so the index stays
                    // correct after earlier rows are removed.
                    ticketListener.onDeleteClick(holder.getAdapterPosition());
                }
            }
        });

        // Lists saved passengers by short name in a dialog. Choosing one copies it into this row
        // through fillPassenger.
        holder.selectPassengerView.setOnClickListener(v -> {
            if (savedPassengers == null) {
                return;
            }
            if (savedPassengers.size() == 0) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String[] passengerNames = new String[savedPassengers.size()];
            for (int i = 0; i < savedPassengers.size(); i++) {
                passengerNames[i] = savedPassengers.get(i).GetShortName();
            }
            builder.setItems(passengerNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    fillPassenger(holder, savedPassengers.get(i));
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    /**
     * Copies a saved passenger into this row's views and into its CheckoutPassenger, then notifies
     * once. The model is set directly because setText does not run the focus handlers that
     * normally save text.
     */
    final void fillPassenger(CheckoutTicketViewHolder holder, Passenger passenger) {
        CheckoutPassenger passengerItem = passengers.get(holder.getAdapterPosition());
        Integer position = getDocumentTypePosition(passenger.getDocumentType());
        holder.documentTypeView.setSelection(position);
        holder.documentTypeView.setTag(position);
        passengerItem.setDocumentType(passenger.getDocumentType());
        holder.passengersSurnameView.setText(passenger.getLastName());
        passengerItem.setLastName(passenger.getLastName());
        holder.passengersNameView.setText(passenger.getFirstName());
        passengerItem.setFirstName(passenger.getFirstName());
        holder.passengersPatronymicView.setText(passenger.getMiddleName());
        passengerItem.setMiddleName(passenger.getMiddleName());
        // The birth date is turned into display text by AppHelper, and the same string is stored
        // on the passenger.
        holder.dateOfBirthView.setText(AppHelper.getDate(passenger.getBirthDate()));
        passengerItem.setBirdDayString(AppHelper.getDate(passenger.getBirthDate()));
        // The saved gender is shifted down by one for the spinner, so gender 1 selects position 0.
        holder.sexView.setSelection(passenger.getGender() - 1);

        // The spinner moves only if a country name matches, ignoring case. The model below takes
        // the saved name regardless.
        for (int i = 0; i < citizenshipDataAdapter.getCount(); i++) {
            if(citizenshipDataAdapter.getItem(i) != null && citizenshipDataAdapter.getItem(i).getName().toLowerCase().equals(passenger.getCitizenship().toLowerCase())) {
                holder.citizenshipView.setSelection(i);
            }
        }
        passengerItem.setCitizenship(passenger.getCitizenship());
        holder.passengersSerial.setText(passenger.getDocumentSeries());
        passengerItem.setDocumentSeries(passenger.getDocumentSeries());
        holder.passengersNumber.setText(passenger.getDocumentNum());
        passengerItem.setDocumentNum(passenger.getDocumentNum());

        if(ticketListener != null) {
            ticketListener.onChange(passengers);
        }
    }

    /**
     * Collects the place ids held by all passengers, including this row's own, and returns the
     * first adapter place not among them. If every place is taken it returns "0". For example,
     * passengers holding "12" and "" with places 12 and 13 give "13".
     */
    private String getFreePlace() {
        List<String> placesId = new ArrayList<>();
        for (CheckoutPassenger passenger : passengers) {
            placesId.add(passenger.getPlaceId());
        }
        for (int i = 0; i < placeDataAdapter.getCount(); i++) {
            FreePlace place = placeDataAdapter.getItem(i);
            if(!placesId.contains(place.getId())) {
                return place.getId();
            }
        }

        return  "0";
    }

    /**
     * Returns the adapter position of a place id, or 0 when the id is absent, so "0" from
     * getFreePlace selects the first place.
     */
    private Integer getFreePlacePositionById(String placeId) {
        for (int i = 0; i < placeDataAdapter.getCount(); i++) {
            if(placeDataAdapter.getItem(i).getId().equals(placeId)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Holds the form views of one ticket row. The fields are package-private so the binding class
     * can assign and clear them, and ButterKnife.bind fills them in the constructor.
     */
    class CheckoutTicketViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.delete_ticket)
        TextView deleteTicketView;
        @BindView(R.id.passengers_ticket_title)
        TextView titleView;
        @BindView(R.id.passengers_surname_til)
        TextInputLayout passengersSurnameTilView;
        @BindView(R.id.passengers_surname)
        EditText passengersSurnameView;
        @BindView(R.id.passengers_ticket_type)
        Spinner ticketTypeView;
        @BindView(R.id.passengers_ticket_place)
        Spinner placeView;
        @BindView(R.id.passengers_ticket_place_block)
        View passengersTicketPlaceBlockView;
        @BindView(R.id.insurance_price)
        TextView insurancePriceView;
        @BindView(R.id.passengers_progress_bar)
        LinearLayout passengersProgressBar;

        @BindView(R.id.select_passenger_view)
        TextView selectPassengerView;

        @BindView(R.id.passengers_name)
        EditText passengersNameView;

        @BindView(R.id.passengers_name_til)
        TextInputLayout passengersNameTilView;

        @BindView(R.id.date_of_birth)
        EditText dateOfBirthView;

        @BindView(R.id.date_of_birth_til)
        TextInputLayout dateOfBirthViewTil;

        @BindView(R.id.sex)
        Spinner sexView;

        @BindView(R.id.passengers_patronymic)
        EditText passengersPatronymicView;

        @BindView(R.id.passengers_patronymic_til)
        TextInputLayout passengersPatronymicTilView;

        @BindView(R.id.citizenship)
        Spinner citizenshipView;

        @BindView(R.id.document_type)
        Spinner documentTypeView;

        @BindView(R.id.passengers_serial)
        EditText passengersSerial;

        @BindView(R.id.passengers_serial_til)
        TextInputLayout passengersSerialTil;

        @BindView(R.id.passengers_number)
        EditText passengersNumber;

        @BindView(R.id.passengers_number_til)
        TextInputLayout passengersNumberTil;

        @BindView(R.id.insurance_block)
        LinearLayout insuranceBlockView;

        @BindView(R.id.insurance_denial)
        CheckBox insuranceDenialView;

        @BindView(R.id.insurance_policy)
        TextView insurancePolicyView;

        public CheckoutTicketViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
