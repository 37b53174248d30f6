/*
 * Collects one passenger's details and seat or ticket choices for a trip, and for an optional
 * return trip, then hands the filled passenger back to the screen that started it. The activity is
 * the passive view of an MVP pair: it builds an AddTicketPresenter from intent extras, and the
 * presenter pushes spinner data, selections, titles, visibility and errors back through the
 * AddTicketContract.View methods. User actions go the other way: spinner changes, passenger
 * picking and the save button are forwarded to the presenter, which finally calls
 * putExtraAndFinish. Spinner callbacks reach the presenter only after the user has touched the
 * screen, so the presenter can populate and preselect spinners without receiving its own changes
 * back as events.
 */
package org.norvitia.buspay.ui.addTicket

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import org.norvitia.buspay.R
import org.norvitia.buspay.api.Drupal.model.Passenger
import org.norvitia.buspay.api.model.Country
import org.norvitia.buspay.api.model.DocumentType
import org.norvitia.buspay.api.model.FreePlace
import org.norvitia.buspay.api.model.Race
import org.norvitia.buspay.api.model.TicketType
import org.norvitia.buspay.model.CheckoutPassenger
import org.norvitia.buspay.model.KeyValue
import org.norvitia.buspay.util.DateTextWatcher

/**
 * Holds no passenger state of its own apart from the widgets; the passenger being edited lives in
 * the presenter, and the save handler rebuilds a fresh CheckoutPassenger from the widgets each
 * time.
 */
class AddTicketActivity : AppCompatActivity(), AddTicketContract.View {

    /**
     * Assigned in onCreate only when the races extra is present; if it is absent the activity
     * finishes before this and the view fields are ever set.
     */
    private lateinit var presenter: AddTicketContract.Presenter
    private lateinit var progressView: LinearLayout
    private lateinit var sexSpinner: Spinner
    private lateinit var ticketTypeToSpinner: Spinner
    private lateinit var ticketTypeBackSpinner: Spinner
    private lateinit var freePlaceToSpinner: Spinner
    private lateinit var freePlaceBackSpinner: Spinner
    private lateinit var documentTypeSpinner: Spinner
    private lateinit var citizenshipSpinner: Spinner
    /**
     * Starts false and becomes true on the first user touch or key event, then stays true for the
     * life of the activity; every spinner listener checks it before calling the presenter.
     */
    private var userIsInteracting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_ticket)

        // The races list is required, so without it the screen closes at once and skips setupView,
        // leaving all lateinit fields unassigned.
        if (intent.getSerializableExtra(extraRaces) == null) {
            finish()
            return
        }
        val races = intent.getSerializableExtra(extraRaces) as ArrayList<Race>
        // With no passenger extra the presenter gets an empty CheckoutPassenger, which is how a
        // new passenger differs from editing one passed by the second createIntent overload.
        var passenger = CheckoutPassenger()
        if (intent.getSerializableExtra(extraPassenger) != null) {
            passenger = intent.getSerializableExtra(extraPassenger) as CheckoutPassenger
        }
        // The presenter is created before the views are looked up, but it only gets to touch them
        // through onViewCreated at the end of setupView, after every spinner field below has been
        // assigned.
        presenter = AddTicketPresenter(this, races, passenger)
        progressView = findViewById(R.id.progress_layout)
        sexSpinner = findViewById(R.id.passengers_sex)
        ticketTypeToSpinner = findViewById(R.id.ticket_race_to_ticket_type)
        ticketTypeBackSpinner = findViewById(R.id.ticket_race_back_ticket_type)
        documentTypeSpinner = findViewById(R.id.document_type)
        citizenshipSpinner = findViewById(R.id.citizenship)
        freePlaceToSpinner = findViewById(R.id.ticket_race_to_place)
        freePlaceBackSpinner = findViewById(R.id.ticket_race_back_place)

        setupView()
    }

    private fun setupView () {
        findViewById<ImageView>(R.id.ticket_back_button).setOnClickListener(object : View.OnClickListener  {
            override fun onClick(view: View) {
                finish();
            }
        })

        // Selection events fire when the presenter sets an adapter or calls setSelection; the
        // userIsInteracting guard drops those so only user choices reach the presenter.
        sexSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
                if (!userIsInteracting) return

                presenter.onSexSelected(position);
            }
        }

        findViewById<TextView>(R.id.passengers_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter.onSelectPassengerClick();
            }
        })

        // Builds a new passenger purely from what the widgets show, so any field the presenter
        // holds but no widget displays is not carried into this object.
        findViewById<Button>(R.id.do_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val passenger = CheckoutPassenger()
                // Ticket type and seat are stored as the spinner position turned into text, e.g.
                // the third entry becomes "2", while the matching name field holds the item's
                // toString() display text.
                passenger.ticketType = ticketTypeToSpinner.selectedItemPosition.toString()
                passenger.ticketTypeName = ticketTypeToSpinner.selectedItem?.toString()
                // The outbound seat is read only when the seat spinner has entries, so with an
                // empty seat list placeId and placeName keep their CheckoutPassenger defaults.
                if (freePlaceToSpinner.adapter.count > 0) {
                    passenger.placeId = freePlaceToSpinner.selectedItemPosition.toString()
                    passenger.placeName = freePlaceToSpinner.selectedItem?.toString()
                }

                val cardBackTicket = findViewById<LinearLayout>(R.id.ticket_back_block)

                // The return fields are filled only while the return block is visible;
                // hideForBackTicker sets it to GONE for a one-way booking, so those fields stay at
                // their defaults.
                if (cardBackTicket.visibility == View.VISIBLE) {
                    if (ticketTypeBackSpinner.adapter.count > 0) {
                        passenger.ticketBackType = ticketTypeBackSpinner.selectedItemPosition.toString()
                        passenger.ticketBackTypeName = ticketTypeBackSpinner.selectedItem?.toString()
                    }
                    passenger.placeBackId = freePlaceBackSpinner.selectedItemPosition.toString()
                    passenger.placeBackName = freePlaceBackSpinner.selectedItem?.toString()
                }

                passenger.firstName = findViewById<TextInputEditText>(R.id.passengers_name).text.toString()
                passenger.middleName = findViewById<TextInputEditText>(R.id.passengers_patronymic).text.toString()
                passenger.lastName = findViewById<TextInputEditText>(R.id.passengers_last_name).text.toString()
                passenger.birdDayString = findViewById<TextInputEditText>(R.id.passengers_date_of_birth).text.toString()
                // Gender and document type are saved as spinner positions, so they line up with
                // the order of the lists the presenter passed to setSexData and
                // setDocumentTypeData.
                passenger.gender = sexSpinner.selectedItemPosition
                // Citizenship is saved as the selected Country's display text, not its position,
                // unlike gender and document type.
                passenger.citizenship = citizenshipSpinner.selectedItem.toString()
                passenger.documentType = documentTypeSpinner.selectedItemPosition
                passenger.documentName = documentTypeSpinner.selectedItem.toString()
                passenger.documentSeries = findViewById<TextInputEditText>(R.id.passengers_serial).text.toString()
                passenger.documentNum = findViewById<TextInputEditText>(R.id.passengers_number).text.toString()

                presenter.onSaveClick(passenger)
            }
        })

        setInputListeners()
        // Must come last: the presenter fills spinners and fields through the view methods, which
        // need the listeners and lateinit spinners set up before it runs.
        presenter.onViewCreated()
    }

    private fun setInputListeners () {
        // The same four guarded listeners are attached to the ticket type and seat spinners for
        // each direction; each forwards only the position, and the presenter maps it back to its
        // own list.
        findViewById<Spinner>(R.id.ticket_race_to_ticket_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
                if (!userIsInteracting) return

                presenter.onTicketTypeToSelected(position);
            }
        }

        findViewById<Spinner>(R.id.ticket_race_back_ticket_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
                if (!userIsInteracting) return

                presenter.onTicketTypeBackSelected(position);
            }
        }

        findViewById<Spinner>(R.id.ticket_race_to_place).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
                if (!userIsInteracting) return

                presenter.onSeatToSelected(position);
            }
        }

        findViewById<Spinner>(R.id.ticket_race_back_place).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
                if (!userIsInteracting) return

                presenter.onSeatBackSelected(position);
            }
        }

        // date of birth
        val dbTextInputEditText = findViewById<TextInputEditText>(R.id.passengers_date_of_birth)
        // DateTextWatcher reformats the birth date text as it is typed; the presenter receives
        // that text unchanged through birdDayString on save.
        dbTextInputEditText.addTextChangedListener(DateTextWatcher())

        // name
        val nameTextInputEditText = findViewById<TextInputEditText>(R.id.passengers_name)
        // Focusing a field clears its error, so the mark set by setErrors stays only until the
        // user starts correcting that field.
        nameTextInputEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<TextInputLayout>(R.id.passengers_name_til).setErrorEnabled(false)
                    findViewById<TextInputLayout>(R.id.passengers_name_til).setError(null)
                }
            }
        })

        // last name
        val lastNameTextInputEditText = findViewById<TextInputEditText>(R.id.passengers_last_name)
        lastNameTextInputEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<TextInputLayout>(R.id.passengers_last_name_til).setErrorEnabled(false)
                    findViewById<TextInputLayout>(R.id.passengers_last_name_til).setError(null)
                }
            }
        })

        // date of birth
        val birthDateTextInputEditText = findViewById<TextInputEditText>(R.id.passengers_date_of_birth)
        // On focus the hint shows the expected date pattern, and on losing focus it goes back to
        // the label string; the error is cleared in both cases.
        birthDateTextInputEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<TextInputEditText>(R.id.passengers_date_of_birth).setHint("00.00.0000")
                    findViewById<TextInputLayout>(R.id.passengers_date_of_birth_til).setError(null)
                } else {
                    findViewById<TextInputEditText>(R.id.passengers_date_of_birth).setHint(R.string.date_of_birth)
                }
                findViewById<TextInputLayout>(R.id.passengers_date_of_birth_til).setError(null)
                findViewById<TextInputLayout>(R.id.passengers_date_of_birth_til).setErrorEnabled(false)
            }
        })

        // After the presenter switches document type, clearing focus on the series and number
        // fields fires their focus listeners when one of them is focused, so input type, length
        // limit and hint are re-derived from the new type.
        findViewById<Spinner>(R.id.document_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
                if (!userIsInteracting) return

                presenter.onDocumentTypeSelected(position)
                findViewById<TextInputEditText>(R.id.passengers_serial).clearFocus()
                findViewById<TextInputEditText>(R.id.passengers_number).clearFocus()
            }
        }

        // serial document
        val serialTextInputEditText = findViewById<TextInputEditText>(R.id.passengers_serial)
        serialTextInputEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The rules are read from the presenter's current document type on every focus
                // change, both gaining and losing focus, so they always follow the latest
                // selection.
                val documentType = presenter.getDocumentType()!!

                if (documentType.seriesOnlyNumbers) {
                    // Digit-only series get the phone keyboard class; any other document type gets
                    // plain text input.
                    findViewById<TextInputEditText>(R.id.passengers_serial).inputType = InputType.TYPE_CLASS_PHONE
                } else {
                    findViewById<TextInputEditText>(R.id.passengers_serial).inputType = InputType.TYPE_CLASS_TEXT
                }

                // Setting filters replaces the whole filter array, so this length limit is the
                // only filter left on the field, with its maximum taken from seriesRegexMaxLength.
                findViewById<TextInputEditText>(R.id.passengers_serial).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(documentType.seriesRegexMaxLength))

                if (hasFocus) {
                    // The hint shows the document type's series example with its fixed leading
                    // prefix removed, so only the sample value appears inside the field.
                    findViewById<TextInputEditText>(R.id.passengers_serial).setHint(documentType.seriesExample.replace("Например: ", ""))
                    findViewById<TextInputLayout>(R.id.passengers_serial_til).setError(null)
                    findViewById<TextInputLayout>(R.id.passengers_serial_til).setErrorEnabled(false)
                } else {
                    findViewById<TextInputEditText>(R.id.passengers_serial).setHint(R.string.serial)
                    findViewById<TextInputLayout>(R.id.passengers_serial_til).setError(null)
                    findViewById<TextInputLayout>(R.id.passengers_serial_til).setErrorEnabled(false)
                }
            }
        })

        // number document
        val numberTextInputEditText = findViewById<TextInputEditText>(R.id.passengers_number)
        numberTextInputEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Mirrors the series logic, using the number-specific flags, length and example
                // from the same document type.
                val documentType = presenter.getDocumentType()!!

                if (documentType.numberOnlyNumbers) {
                    findViewById<TextInputEditText>(R.id.passengers_number).inputType = InputType.TYPE_CLASS_PHONE
                } else {
                    findViewById<TextInputEditText>(R.id.passengers_number).inputType = InputType.TYPE_CLASS_TEXT
                }

                findViewById<TextInputEditText>(R.id.passengers_number).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(documentType.numberRegexMaxLength))

                if (hasFocus) {
                    findViewById<TextInputEditText>(R.id.passengers_number).setHint(documentType.numExample.replace("Например: ", ""))
                    findViewById<TextInputLayout>(R.id.passengers_number_til).setError(null)
                } else {
                    findViewById<TextInputEditText>(R.id.passengers_number).setHint(R.string.number)
                    findViewById<TextInputLayout>(R.id.passengers_number_til).setError(null)
                    findViewById<TextInputLayout>(R.id.passengers_number_til).setErrorEnabled(false)
                }
            }
        })
    }

    /**
     * Called by the framework for touch, key and trackball events before they are dispatched,
     * which is what opens the spinner listener guard.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        userIsInteracting = true
    }

    /**
     * Shows the saved passengers as a plain list of short names; the tapped index is passed
     * straight to the presenter, so index i must match the order of the passengers list it sent.
     */
    override fun openPassengerList(passengers: List<Passenger>) {
        val builder = AlertDialog.Builder(this)
        val passengersShortName = arrayOfNulls<CharSequence>(passengers.count())
        passengers.forEachIndexed { i, p ->
            passengersShortName[i] = p.GetShortName()
        }

        builder.setItems(passengersShortName, DialogInterface.OnClickListener { _, i ->
            presenter.onPassengerSelected(i)
        })
        builder.create().show()
    }

    /**
     * ArrayAdapter displays each item's toString(), which is also the text the save handler stores
     * as the name fields; the same pattern applies to every setter below.
     */
    override fun setTicketTypeTo(data: List<TicketType>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Replacing the adapter resets the spinner's selection and may fire onItemSelected, which
        // the listener ignores only before the first user interaction.
        ticketTypeToSpinner.adapter = adapter
    }

    override fun setTicketTypeBack(data: List<TicketType>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        ticketTypeBackSpinner.adapter = adapter
    }

    override fun setSexData(data: ArrayList<KeyValue>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sexSpinner.adapter = adapter
    }

    override fun setCitizenshipData(data: List<Country>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        citizenshipSpinner.adapter = adapter
    }

    override fun setDocumentTypeData(data: List<DocumentType>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        documentTypeSpinner.adapter = adapter
    }

    override fun setFreePlaceTo(data: List<FreePlace>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        freePlaceToSpinner.adapter = adapter
    }

    override fun setFreePlaceBack(data: List<FreePlace>) {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, data
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        freePlaceBackSpinner.adapter = adapter
    }

    override fun setTitleTo(title: String) {
        findViewById<TextView>(R.id.ticket_race_to_title).text = title;
    }

    override fun setTitleBack(title: String) {
        findViewById<TextView>(R.id.ticket_race_back_title).text = title;
    }

    override fun progressIsShow(isShow: Boolean) {
        progressView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun fillPassengerTextFields(passenger: CheckoutPassenger) {
        findViewById<TextInputEditText>(R.id.passengers_last_name).setText(passenger.lastName)
        findViewById<TextInputEditText>(R.id.passengers_name).setText(passenger.firstName)
        findViewById<TextInputEditText>(R.id.passengers_patronymic).setText(passenger.middleName)
        findViewById<TextInputEditText>(R.id.passengers_date_of_birth).setText(passenger.birdDayString)
        findViewById<TextInputEditText>(R.id.passengers_serial).setText(passenger.documentSeries)
        findViewById<TextInputEditText>(R.id.passengers_number).setText(passenger.documentNum)
    }

    /**
     * Positions at or past the item count are ignored, e.g. position 3 on a three-item spinner
     * leaves the current selection as it is; the other selected methods follow the same rule.
     */
    override fun selectedTicketTypeTo(position: Int) {
        if (position < ticketTypeToSpinner.count) {
            // Once the user has interacted, this programmatic selection also reaches the presenter
            // through the spinner's listener.
            ticketTypeToSpinner.setSelection(position)
        }
    }

    override fun selectedTicketTypeBack(position: Int) {
        if (position < ticketTypeBackSpinner.count) {
            ticketTypeBackSpinner.setSelection(position)
        }
    }

    override fun selectedFreePlaceTo(position: Int) {
        if (position < freePlaceToSpinner.count) {
            freePlaceToSpinner.setSelection(position)
        }
    }

    override fun selectedFreePlaceBack(position: Int) {
        if (position < freePlaceBackSpinner.count) {
            freePlaceBackSpinner.setSelection(position)
        }
    }

    override fun selectedDocumentType(position: Int) {
        if (position < documentTypeSpinner.count) {
            documentTypeSpinner.setSelection(position)
        }
    }

    override fun selectedCitizenship(position: Int) {
        if (position < citizenshipSpinner.count) {
            citizenshipSpinner.setSelection(position)
        }
    }

    override fun selectedSex(position: Int) {
        if (position < sexSpinner.count) {
            sexSpinner.setSelection(position)
        }
    }

    /**
     * Hides both direction titles and the return block; the save handler checks this block's
     * visibility to decide whether to read the return fields.
     */
    override fun hideForBackTicker() {
        findViewById<TextView>(R.id.ticket_race_to_title).visibility = View.GONE
        findViewById<TextView>(R.id.ticket_race_back_title).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ticket_back_block).visibility = View.GONE
    }

    override fun togglePlaceTo(isShow: Boolean) {
        findViewById<FrameLayout>(R.id.ticket_race_to_place_block).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun togglePlaceBack(isShow: Boolean) {
        findViewById<FrameLayout>(R.id.ticket_race_back_place_block).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Each known field key marks its input with the same generic error text; keys not listed here
     * are ignored, and fields not named keep whatever error they already had.
     */
    override fun setErrors(errors: ArrayList<String>) {
        errors.forEach {
            when (it) {
                "firstName" -> {
                    findViewById<TextInputLayout>(R.id.passengers_name_til).setError(getString(R.string.error))
                }
                "lastName" -> {
                    findViewById<TextInputLayout>(R.id.passengers_last_name_til).setError(getString(R.string.error))
                }
                "middleName" -> {
                    findViewById<TextInputLayout>(R.id.passengers_patronymic_til).setError(getString(R.string.error))
                }
                "birthDate" -> {
                    findViewById<TextInputLayout>(R.id.passengers_date_of_birth_til).setError(getString(R.string.error))
                }
                "documentSeries" -> {
                    findViewById<TextInputLayout>(R.id.passengers_serial_til).setError(getString(R.string.error))
                }
                "documentNum" -> {
                    findViewById<TextInputLayout>(R.id.passengers_number_til).setError(getString(R.string.error))
                }
            }
        }
    }

    /**
     * Clears the error text of all six validated inputs, the same six that setErrors can mark.
     */
    override fun clearErrors() {
        findViewById<TextInputLayout>(R.id.passengers_last_name_til).setError(null)
        findViewById<TextInputLayout>(R.id.passengers_name_til).setError(null)
        findViewById<TextInputLayout>(R.id.passengers_patronymic_til).setError(null)
        findViewById<TextInputLayout>(R.id.passengers_date_of_birth_til).setError(null)
        findViewById<TextInputLayout>(R.id.passengers_serial_til).setError(null)
        findViewById<TextInputLayout>(R.id.passengers_number_til).setError(null)
    }

    override fun showErrorToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the passenger to the caller under extraPassenger, the public key the caller reads
     * back from the result intent.
     */
    override fun putExtraAndFinish(passenger: CheckoutPassenger) {
        val intent = Intent()
        intent.putExtra(extraPassenger, passenger)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Public because the calling screen needs it to read the result; the races key is private
         * since only createIntent writes it.
         */
        const val extraPassenger = "checkout_passenger"
        private const val extraRaces = "checkout_races"


        /**
         * Opens the screen for a new passenger; onCreate then starts from an empty
         * CheckoutPassenger.
         */
        fun createIntent (context: Context, races: ArrayList<Race>): Intent {
            val intent = Intent(context, AddTicketActivity::class.java)
            intent.putExtra(extraRaces, races)

            return intent
        }

        /**
         * Opens the screen for editing, passing the existing passenger so the presenter can
         * prefill the fields and selections.
         */
        fun createIntent (context: Context, races: ArrayList<Race>, passenger: CheckoutPassenger): Intent {
            val intent = Intent(context, AddTicketActivity::class.java)
            intent.putExtra(extraRaces, races)
            intent.putExtra(extraPassenger, passenger)

            return intent
        }
    }
}
