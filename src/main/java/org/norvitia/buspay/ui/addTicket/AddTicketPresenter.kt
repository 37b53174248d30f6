/*
 * Drives a form for editing one passenger's personal data, document, ticket type and seat, for one
 * race or a round trip of two races. When the view is created, it sends repository requests for
 * constants and for the free seats of each race. For a signed-in user it also requests the saved
 * passengers. Each callback bumps a counter, and the form is filled only once every expected
 * answer has arrived. Spinner positions from the view are mapped to ids and codes through the
 * loaded constants, races and free-seat lists. Saving validates the passenger, skips the network
 * when a stored passenger is unchanged, and otherwise saves before handing the passenger back to
 * the view.
 */
package org.norvitia.buspay.ui.addTicket

import java.util.UUID

import org.norvitia.buspay.App
import org.norvitia.buspay.api.Drupal.model.Passenger
import org.norvitia.buspay.api.Drupal.model.PassengerRequest
import org.norvitia.buspay.api.model.Constant
import org.norvitia.buspay.api.model.DocumentType
import org.norvitia.buspay.api.model.FreePlace
import org.norvitia.buspay.api.model.Race
import org.norvitia.buspay.api.model.TicketType
import org.norvitia.buspay.helpers.AppHelper
import org.norvitia.buspay.model.CheckoutPassenger

/**
 * races holds one element for a one-way order and two for a round trip: index 0 is the outbound
 * leg and index 1 the return leg. The given passenger object is edited in place and returned on
 * success.
 */
class AddTicketPresenter(private val view: AddTicketContract.View, private val races: ArrayList<Race>, passenger: CheckoutPassenger) : AddTicketContract.Presenter, AddTicketContract.Repository.OnFinishedListener {
    private var repository: AddTicketContract.Repository
    /**
     * Number of repository callbacks received since the last requestData, compared against
     * sentRequests in checkRequestStatus.
     */
    private var completeRequest: Int = 0
    /**
     * Number of callbacks expected: two for constants and outbound seats, plus one for a return
     * leg and one for a signed-in user's passenger list.
     */
    private var sentRequests: Int = 0
    private var constant: Constant
    /**
     * Outbound and return free seats after occupied ones are filtered out; seat spinner positions
     * from the view index into these lists.
     */
    private var freePlacesTo: List<FreePlace>
    private var freePlacesBack: List<FreePlace>
    /**
     * Saved passengers offered in the picker; stays empty unless a signed-in user's list was
     * loaded.
     */
    private var passengers: List<Passenger>
    private var passenger: CheckoutPassenger = CheckoutPassenger()
    /**
     * Snapshot of the passenger as loaded, compared with the edited passenger in onSaveClick to
     * decide whether a save request is needed.
     */
    private var originPassenger: CheckoutPassenger = CheckoutPassenger()
    private var oneWayOrder = true

    init {
        repository = AddTicketRepository()
        constant = Constant()
        freePlacesTo = ArrayList<FreePlace>()
        freePlacesBack = ArrayList<FreePlace>()
        passengers = ArrayList<Passenger>()
        this.passenger = passenger
        // A separate copy, so later setters on passenger do not also change the snapshot.
        this.originPassenger = convertPassenger(passenger)
        this.oneWayOrder = races.size == 1
    }

    private fun requestData() {
        view.progressIsShow(true)
        // Starts at 2 for the constants and outbound-seat requests that are always sent; each
        // optional request below adds one.
        sentRequests = 2
        repository.requestConstants(this)
        repository.requestFreePlaces(races[0].getDispatchStationId(), races[0].getArrivalStationId(), races[0].getId(), this)
        if (!oneWayOrder) {
            sentRequests++
            repository.requestFreePlaces(races[1].getDispatchStationId(), races[1].getArrivalStationId(), races[1].getId(), this)
        }
        // An anonymous order sends no passenger-list request and so waits for one fewer callback.
        if (App.userAuthData != null) {
            sentRequests++
            this.repository.requestPassengers(this)
        }
    }

    private fun checkRequestStatus() {
        // Filling must wait for every list, because document type, citizenship and seat positions
        // depend on them; both counters are reset so a later round starts from zero.
        if (sentRequests == completeRequest) {
            view.progressIsShow(false)
            sentRequests = 0
            completeRequest = 0
            fillForm(this.passenger, false)
        }
    }

    /**
     * Copies only personal and document fields, so ticket type and seat fields keep
     * CheckoutPassenger defaults. A CheckoutPassenger is accepted here as well, as init shows.
     */
    private fun convertPassenger(passenger: Passenger): CheckoutPassenger {
        val newPassenger = CheckoutPassenger()
        newPassenger.id = passenger.id
        newPassenger.firstName = passenger.firstName
        newPassenger.middleName = passenger.middleName
        newPassenger.lastName = passenger.lastName
        newPassenger.birthDate = passenger.birthDate
        // A missing or zero birth date gives an empty display string instead of a formatted date.
        newPassenger.birdDayString = if (passenger.birthDate != null && passenger.birthDate != 0) AppHelper.getDate(passenger.birthDate!!.toLong()) else ""
        newPassenger.documentType = passenger.documentType
        newPassenger.documentSeries = passenger.documentSeries
        newPassenger.documentNum = passenger.documentNum
        newPassenger.gender = passenger.gender
        newPassenger.citizenship = passenger.citizenship
        return newPassenger
    }

    /**
     * Linear search for the index of the document type with this id; an unknown id falls back to
     * 0, so the first type is shown.
     */
    private fun getDocumentTypePosition(id: Int): Int {
        var index = 0;
        for (documentType in constant.getDocumentTypes()) {
            if (documentType.id != null && documentType.id == id) {
                return index;
            }
            index++
        }
        return 0;
    }

    /**
     * Maps a spinner position back to a document type id, e.g. position 5 in a list of 3 gives 0.
     */
    private fun getDocumentTypeByPosition(pos: Int): Int {
        return if (constant.getDocumentTypes().size > pos) {
            val documentType = constant.getDocumentTypes().get(pos)
            documentType.id
        } else {
            0
        }
    }

    private fun getCitizenshipPosition(name: String): Int {
        var index = 0;
        for (country in constant.getCountries()) {
            // Case-insensitive, so a stored 'FRANCE' matches 'France'; no match selects index 0.
            if (country.getName().toLowerCase() == name.toLowerCase()) {
                return index
            }
            index++
        }
        return 0;
    }

    /**
     * Returns an empty TicketType for an out-of-range position, or for the return leg of a one-way
     * order, so callers read its code and class without an exception.
     */
    private fun getTicketTypeByPosition(position: Int, isBack: Boolean): TicketType {
        var ticketType = TicketType()
        if (!isBack) {
            if (races[0].getTicketTypes().size > position) {
                ticketType = races[0].getTicketTypes().get(position)
            }
        } else {
            if (races.size > 1) {
                if (races[1].getTicketTypes().size > position) {
                    ticketType = races[1].getTicketTypes().get(position)
                }
            }
        }
        return ticketType
    }

    /**
     * Index of the ticket type with this code, or 0 when none matches; isBack true needs a second
     * race, which callers ensure through oneWayOrder.
     */
    private fun getTicketTypePosition(code: String, isBack: Boolean): Int {
        val ticketTypeList: List<TicketType> = if (!isBack) races[0].getTicketTypes() else races[1].getTicketTypes()
        var i = 0
        for (ticketType in ticketTypeList) {
            if (ticketType.getCode() == code) return i
            i++
        }
        return 0
    }

    /**
     * Index of the seat with this id in the filtered list, or 0 for an unknown or empty id.
     */
    private fun getPlacePosition(id: String, isBack: Boolean): Int {
        val placesList: List<FreePlace> = if (!isBack) freePlacesTo else freePlacesBack
        var i = 0
        for (place in placesList) {
            if (place.id == id) return i
            i++
        }
        return 0
    }

    /**
     * Converts a seat spinner position into a seat id; negative or out-of-range positions yield an
     * empty id.
     */
    private fun getTicketPlaceByPosition(position: Int, isBack: Boolean): String {
        return if (!isBack) {
            if (position >= 0 && freePlacesTo.size > position) {
                freePlacesTo.get(position).id
            } else {
                ""
            }
        } else {
            if (position >= 0 && freePlacesBack.size > position) {
                freePlacesBack.get(position).id
            } else {
                ""
            }
        }
    }

    /**
     * Collects the names of invalid fields, replaces the errors shown by the view with them and
     * reports whether none were found.
     */
    private fun validate(): Boolean {
        val errors = ArrayList<String>()
        if (passenger.firstName.isEmpty()) {
            errors.add("firstName")
        }
        if (passenger.lastName.isEmpty()) {
            errors.add("lastName")
        }
        if (passenger.birthDate == 0 || !AppHelper.validateDate(passenger.birthDate)) {
            errors.add("birthDate")
        }
        // Falls back to position 0 for an unknown type id, so at least one document type must be
        // loaded before validation.
        val documentTypePosition = getDocumentTypePosition(passenger.documentType)
        val documentType = constant.getDocumentTypes()
                .get(documentTypePosition)
        // Document type 3 skips the empty-series error. Otherwise, a digits-only series must have
        // exactly the configured maximum length, and a missing maximum always fails; e.g. a
        // maximum of 4 rejects 3 and 5 characters.
        if (passenger.documentSeries.isEmpty() && passenger.documentType != 3) {
            errors.add("documentSeries")
        } else if (documentType.getSeriesOnlyNumbers()) {
            val seriesLength = passenger.documentSeries.length
            if (documentType.getSeriesRegexMaxLength() == null || seriesLength != documentType.getSeriesRegexMaxLength()) {
                errors.add("documentSeries")
            }
        }
        if (passenger.documentNum.isEmpty()) {
            errors.add("documentNum")
        } else if (documentType.getNumberOnlyNumbers()) {
            val numberLength = passenger.documentNum.length
            if (documentType.getNumberRegexMaxLength() == null || numberLength != documentType.getNumberRegexMaxLength()) {
                errors.add("documentNum")
            }
        }
        // Clearing first removes errors from an earlier attempt that are now fixed.
        view.clearErrors()
        view.setErrors(errors)
        return errors.isEmpty()
    }

    override fun onViewCreated() {
        // A one-way order hides the return-leg controls and sets no leg titles.
        if (oneWayOrder) {
            view.hideForBackTicker()
        } else {
            view.setTicketTypeBack(races[1].getTicketTypes())
            view.setTitleTo(String.format("%s — %s", races[0].getDispatchStation(), races[0].getArrivalStation()))
            view.setTitleBack(String.format("%s — %s", races[1].getDispatchStation(), races[1].getArrivalStation()))
        }
        view.setTicketTypeTo(races[0].getTicketTypes())
        view.setSexData(repository.getSexList())
        // Runs after the static spinner data is set, since its callbacks later select values in
        // those spinners.
        requestData()
    }

    /**
     * Falls back to an empty DocumentType when the document type list is empty and position 0 does
     * not exist.
     */
    override fun getDocumentType(): DocumentType {
        return try {
            constant.getDocumentTypes().get(getDocumentTypePosition(passenger.documentType))
        } catch (e: IndexOutOfBoundsException) {
            DocumentType()
        }

    }

    /**
     * Out-of-range positions are ignored and leave the passenger's document type unchanged.
     */
    override fun onDocumentTypeSelected(position: Int) {
        try {
            passenger.documentType = constant.getDocumentTypes().get(position).id
            passenger.documentName = constant.getDocumentTypes().get(position).label
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onTicketTypeToSelected(position: Int) {
        try {
            passenger.ticketType = races[0].getTicketTypes()[position].getCode()
            passenger.ticketTypeName = races[0].getTicketTypes()[position].getName()
            // Ticket class 'b' has no seat: the chosen seat is cleared and the picker hidden.
            // Other classes show the picker only when a free seat exists.
            if (races[0].getTicketTypes()[position].getTicketClass() == "b") {
                passenger.placeId = ""
                passenger.placeName = ""
                view.togglePlaceTo(false)
            } else {
                view.togglePlaceTo(!freePlacesTo.isEmpty())
            }
        } catch (e: IndexOutOfBoundsException) {
        }

    }

    /**
     * Same handling as onTicketTypeToSelected, for the return leg in races[1].
     */
    override fun onTicketTypeBackSelected(position: Int) {
        try {
            passenger.ticketBackType = races[1].getTicketTypes()[position].getCode()
            passenger.ticketBackTypeName = races[1].getTicketTypes().get(position).getName()
            if (races[1].getTicketTypes().get(position).getTicketClass() == "b") {
                passenger.placeBackId = ""
                passenger.placeBackName = ""
                view.togglePlaceBack(false)
            } else {
                view.togglePlaceBack(!freePlacesBack.isEmpty())
            }
        } catch (e: IndexOutOfBoundsException) {
        }

    }

    /**
     * Positions index the filtered freePlacesTo list, matching what the view received in
     * setFreePlaceTo.
     */
    override fun onSeatToSelected(position: Int) {
        try {
            passenger.placeId = freePlacesTo[position].id
            passenger.placeName = freePlacesTo[position].name
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onSeatBackSelected(position: Int) {
        try {
            passenger.placeBackId = freePlacesBack[position].id
            passenger.placeBackName = freePlacesBack[position].name
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onSexSelected(position: Int) {
        try {
            passenger.gender = repository.getSexList().get(position).id
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onCitizenshipSelected(position: Int) {
        try {
            passenger.citizenship = constant.getCountries().get(position).getName()
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    /**
     * Replaces the edited passenger with fresh copies of the saved one while keeping internalUuid,
     * so the same order entry is edited. originPassenger is reset too, so saving unchanged data
     * skips the network.
     */
    override fun onPassengerSelected(position: Int) {
        val internalUuid = passenger.internalUuid
        passenger = convertPassenger(passengers[position])
        passenger.internalUuid = internalUuid
        originPassenger = convertPassenger(passengers[position])
        originPassenger.internalUuid = internalUuid
        // Passes true, so ticket type and seat selections already on screen are left alone.
        fillForm(passenger, true)
    }

    private fun fillForm(passenger: CheckoutPassenger, selectedFromList: Boolean) {
        view.clearErrors()
        if (!selectedFromList) {
            var ticketTypePosition = getTicketTypePosition(passenger.ticketType, false)
            view.selectedTicketTypeTo(ticketTypePosition)
            // For class 'b' the seat picker is hidden. Otherwise it is shown when seats exist,
            // with the passenger's seat preselected, or index 0 if that seat is not in the list.
            if (races[0].getTicketTypes()[ticketTypePosition].getTicketClass() == "b") {
                view.togglePlaceTo(false)
            } else {
                view.togglePlaceTo(!freePlacesTo.isEmpty())
                view.selectedFreePlaceTo(getPlacePosition(passenger.placeId, false))
            }
            if (!oneWayOrder) {
                ticketTypePosition = getTicketTypePosition(passenger.ticketBackType, true)
                view.selectedTicketTypeBack(ticketTypePosition)
                if (races[1].getTicketTypes()[ticketTypePosition].getTicketClass() == "b") {
                    view.togglePlaceBack(false)
                } else {
                    view.togglePlaceBack(!freePlacesBack.isEmpty())
                    view.selectedFreePlaceBack(getPlacePosition(passenger.placeBackId, true))
                }
            }

        }
        // Gender is stored 1-based while the view uses 0-based positions, e.g. gender 2 selects
        // position 1; onSaveClick adds the 1 back.
        view.selectedSex(passenger.gender - 1)
        view.selectedDocumentType(getDocumentTypePosition(passenger.documentType))
        view.selectedCitizenship(getCitizenshipPosition(passenger.citizenship))
        view.fillPassengerTextFields(passenger)
    }

    override fun onSelectPassengerClick() {
        view.openPassengerList(passengers)
    }

    /**
     * The form carries spinner positions rather than ids in ticketType, ticketBackType, placeId,
     * placeBackId and documentType; they are mapped here through races, free-seat lists and
     * constants.
     */
    override fun onSaveClick(passengerForm: CheckoutPassenger) {
        passenger.firstName = passengerForm.firstName
        passenger.middleName = passengerForm.middleName
        passenger.lastName = passengerForm.lastName
        passenger.gender = passengerForm.gender + 1
        passenger.documentSeries = passengerForm.documentSeries
        passenger.documentType = passengerForm.documentType
        passenger.documentNum = passengerForm.documentNum
        passenger.documentName = passengerForm.documentName
        passenger.ticketTypeName = passengerForm.ticketTypeName
        passenger.birthDate = AppHelper.textDateToTimestamp(passengerForm.getBirdDayString())
        passenger.birdDayString = passengerForm.birdDayString
        passenger.citizenship = passengerForm.citizenship
        // Overwrites the raw position copied above with the real document type id.
        passenger.documentType = getDocumentTypeByPosition(passengerForm.documentType)
        // E.g. ticketType '1' selects the second outbound ticket type; an out-of-range position
        // yields an empty TicketType and code.
        var ticketType = getTicketTypeByPosition(Integer.parseInt(passengerForm.ticketType), false)
        passenger.ticketType = ticketType.getCode()
        // A seatless 'b' ticket clears the seat and turns insurance off and disabled. With an
        // empty placeId, the stored seat and insurance flags stay as they were.
        if (ticketType.getTicketClass() == "b") {
            passenger.placeId = ""
            passenger.placeName = ""
            passenger.isInsurance = false
            passenger.isDisableInsurance = true
        } else {
            if (passengerForm.placeId.length > 0) {
                passenger.placeId = getTicketPlaceByPosition(passengerForm.placeId.toInt(), false)
                passenger.placeName = passengerForm.placeName
                passenger.isInsurance = true
                passenger.isDisableInsurance = false
            }
        }
        // The return leg is handled last, so its class decides the final insurance flags; e.g. a
        // seated outbound with a 'b' return ends with insurance off.
        if (!oneWayOrder) {
            ticketType = getTicketTypeByPosition(Integer.parseInt(passengerForm.ticketBackType), true)
            passenger.ticketBackType = ticketType.getCode()
            if (ticketType.getTicketClass() == "b") {
                passenger.placeBackId = ""
                passenger.placeBackName = ""
                passenger.isInsurance = false
                passenger.isDisableInsurance = true
            } else {
                if (passengerForm.placeBackId.length > 0) {
                    passenger.placeBackId = getTicketPlaceByPosition(passengerForm.placeBackId.toInt(), true)
                    passenger.placeBackName = passengerForm.placeBackName
                    passenger.isInsurance = true
                    passenger.isDisableInsurance = false
                }
            }
            passenger.ticketBackTypeName = passengerForm.ticketBackTypeName
        }
        // The passenger keeps the copied values even when validation fails and the method returns
        // early.
        if (!validate()) return
        // A stored passenger whose data matches the snapshot is returned without a save request,
        // reusing the success path with an empty error.
        if (passenger.id != null && originPassenger.isEquals(passenger)) {
            onFinishedSavePassenger(passenger.id!!, "")
            return
        }
        // Only personal and document fields are sent; ticket and seat choices stay on the local
        // passenger.
        val request = PassengerRequest(passenger.firstName,
                passenger.middleName,
                passenger.lastName,
                passenger.gender,
                passenger.birthDate,
                passenger.citizenship,
                passenger.documentType,
                passenger.documentSeries,
                passenger.documentNum)
        repository.savePassenger(request, this)
    }

    override fun onFinishedConstants(constant: Constant) {
        completeRequest++
        this.constant = constant
        // Spinner data is set before checkRequestStatus may call fillForm, which selects positions
        // in these lists.
        view.setDocumentTypeData(this.constant.getDocumentTypes())
        view.setCitizenshipData(this.constant.getCountries())
        checkRequestStatus()
    }

    override fun onFinishedPassengers(passengers: List<Passenger>) {
        completeRequest++
        this.passengers = passengers
        checkRequestStatus()
    }

    /**
     * Drops seats the race lists as occupied, except the passenger's own seat; raceId decides
     * which leg the result belongs to.
     */
    override fun onFinishedFreePlaces(freePlaces: List<FreePlace>, raceId: String) {
        completeRequest++
        // The passenger's own seat stays selectable even if the race marks it as occupied
        if (oneWayOrder) {
            val places = ArrayList<FreePlace>()
            for (freePlace in freePlaces) {
                if (passenger.placeId == freePlace.id || !races[0].getOccupiedPlaces().contains(freePlace.id)) {
                    places.add(freePlace)
                }
            }
            freePlacesTo = places
            view.setFreePlaceTo(freePlacesTo)
        } else {
            if (races[0].getId() == raceId) {
                val places = ArrayList<FreePlace>()
                for (freePlace in freePlaces) {
                    if (passenger.placeId == freePlace.id || !races[0].getOccupiedPlaces().contains(freePlace.id)) {
                        places.add(freePlace)
                    }
                }
                freePlacesTo = places
                view.setFreePlaceTo(freePlacesTo)
                view.togglePlaceTo(!freePlacesTo.isEmpty())
            } else if (races[1].getId() == raceId) {
                val places = ArrayList<FreePlace>()
                for (freePlace in freePlaces) {
                    // The return-leg filter checks placeBackId against the second race's occupied
                    // seats.
                    if (passenger.placeBackId == freePlace.id || !races[1].getOccupiedPlaces().contains(freePlace.id)) {
                        places.add(freePlace)
                    }
                }
                freePlacesBack = places
                view.setFreePlaceBack(freePlacesBack)
                view.togglePlaceBack(!freePlacesBack.isEmpty())
            }
        }
        // Counted even when raceId matches neither race, so such a response still completes the
        // wait.
        checkRequestStatus()
    }

    /**
     * A non-empty error keeps the form open with a toast. On success the returned id is stored, a
     * random internalUuid is assigned only if none exists, and the passenger is handed to the
     * view.
     */
    override fun onFinishedSavePassenger(id: Int, error: String) {
        if (error.length > 0) {
            view.showErrorToast(error)
            return
        }
        passenger.id = id
        if (passenger.internalUuid == null || passenger.internalUuid!!.isEmpty()) {
            passenger.internalUuid = UUID.randomUUID().toString()
        }
        view.putExtraAndFinish(passenger)
    }

    /**
     * Hides progress and shows a generic message; completeRequest is not advanced here, so a
     * failure does not lead to fillForm.
     */
    override fun onFailureRepository(t: Throwable) {
        view.progressIsShow(false)
        view.showErrorToast("Произошла ошибка")
    }
}
