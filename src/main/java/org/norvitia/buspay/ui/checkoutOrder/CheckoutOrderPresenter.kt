/*
 * Drives a checkout screen for one outbound race, or an outbound and a return race, from loading
 * prices through to reserving the order. On view creation it asks the repository for race info,
 * and each answer triggers a matching insurance-price request. Two counters track these calls
 * until every reply is in. Passengers come back as activity results from the add/edit ticket
 * screen, get priced from the loaded ticket types and are kept in a local list that redraws both
 * passenger lists and the total. Buying turns that list into an OrderReserveRequest; the reserve
 * response opens the payment form.
 */
package org.norvitia.buspay.ui.checkoutOrder

import android.app.Activity
import android.content.Intent
import android.util.Log
import java.text.DateFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.NoSuchElementException
import org.norvitia.buspay.App
import org.norvitia.buspay.R
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.BatchEntity
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.ConnectionId
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.OrderBatch
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.Ticket
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.TicketEntity
import org.norvitia.buspay.api.Drupal.model.ReserveResponse
import org.norvitia.buspay.api.model.Race
import org.norvitia.buspay.api.model.RaceInfoResponse
import org.norvitia.buspay.model.CheckoutOrderTicket
import org.norvitia.buspay.model.CheckoutPassenger
import org.norvitia.buspay.ui.addTicket.AddTicketActivity

/**
 * Index 0 of races is always treated as the outbound race and index 1 as the return race, so the
 * list must hold at least one race, and two for a round trip.
 */
class CheckoutOrderPresenter(
    private val view: CheckoutOrderContract.View,
    private val races: ArrayList<Race>
) : CheckoutOrderContract.Presenter, CheckoutOrderContract.Repository.OnFinishedListener {

    /**
     * Raised just before each repository call for race info or insurance. Progress stays visible
     * until completeRequest catches up; a round trip ends at 4: two race-info calls plus two
     * insurance calls.
     */
    private var sentRequests = 0
    /**
     * Raised once per race-info or insurance callback; checkRequestStatus compares it against
     * sentRequests.
     */
    private var completeRequest = 0
    private val requestCodeAuth = 1
    private val requestCodeAddTicket = 2
    private val requestCodeEditTicket = 3
    private val passengers: MutableList<CheckoutPassenger> = ArrayList()
    private var oneWayOrder: Boolean = true

    private var repository: CheckoutOrderContract.Repository = CheckoutOrderRepository()

    private var request: OrderReserveRequest = OrderReserveRequest()

    init {
        // A single race means one-way; any other size is handled as a round trip that reads
        // races[1].
        oneWayOrder = races.size == 1

        setupModels()
    }

    /**
     * Rebuilds the request field with one batch per race, outbound first, each holding only the
     * race, station and connection ids and no tickets.
     */
    private fun setupModels() {
        request = OrderReserveRequest()

        val order = OrderBatch()
        val raceTo = BatchEntity()
        raceTo.raceId = races[0].id
        raceTo.dispatchId = races[0].dispatchStationId
        raceTo.arrivalId = races[0].arrivalStationId
        raceTo.connectionId = ConnectionId(races[0].connectionId)
        order.entity = raceTo
        request.addBatch(order)

        if (!oneWayOrder) {
            val raceBack = OrderBatch()
            val backTicket = BatchEntity()
            backTicket.raceId = races[1].id
            backTicket.dispatchId = races[1].dispatchStationId
            backTicket.arrivalId = races[1].arrivalStationId
            backTicket.connectionId = ConnectionId(races[1].connectionId)
            raceBack.entity = backTicket
            request.addBatch(raceBack)
        }
    }

    /**
     * Uses the return race only when asked for it and one exists, otherwise the outbound race. It
     * then returns the price of the first ticket type whose code matches. Before race info arrives
     * ticketTypes holds no loaded types, and an unknown code gives 0.0, so a passenger priced then
     * costs nothing.
     */
    private fun getPriceByType(type: String, isBackRace: Boolean): Double {
        var race = races[0]
        if (isBackRace && races.size > 1) {
            race = races[1]
        }

        for (raceType in race.ticketTypes) {
            Log.d("bzz", "code " + raceType.code + " by code " + type)
            if (raceType.code == type) {
                return raceType.price
            }
        }
        return 0.0
    }

    /**
     * Same race choice and code lookup as getPriceByType, but reads insurancePrice, which
     * onFinishedInsuranceCost fills in; until then it yields whatever the ticket type already
     * holds.
     */
    private fun getPriceInsuranceByType(type: String, isBackRace: Boolean): Double {
        var race = races[0]
        if (isBackRace && races.size > 1) {
            race = races[1]
        }

        for (raceType in race.ticketTypes) {
            if (raceType.code == type) {
                return raceType.insurancePrice
            }
        }
        return 0.0
    }

    /**
     * Maps each passenger to one row per direction, using the outbound fields for the first list
     * and the return fields for the second, which is built only for round trips. It then shows or
     * hides the checkout info and recalculates the total.
     */
    private fun fillAdapters() {
        val toData: ArrayList<CheckoutOrderTicket> = ArrayList()

        for (ticket in passengers) {
            var place = ticket.placeName
            // Only place names of two to four characters get the "Место" prefix; other lengths are
            // shown unchanged.
            if (place.length in 2..4) {
                place = "Место $place"
            }

            val model = CheckoutOrderTicket()

            model.id = ticket.id
            model.name = String.format(
                "%s %s %s",
                ticket.lastName,
                ticket.firstName,
                ticket.middleName
            )
            model.document = String.format(
                "%s: %s %s",
                ticket.documentName,
                ticket.documentSeries,
                ticket.documentNum
            )

            // With no place only the type name is shown; for type "Adult" and place "12" the seat
            // reads "Adult, Место 12".
            model.seat = if (place.isEmpty()) {
                ticket.ticketTypeName
            } else {
                String.format("%s, %s", ticket.ticketTypeName, place)
            }

            model.hasInsurance = ticket.isInsurance
            model.type = ticket.ticketType
            model.cost = ticket.fullCostFormatted
            model.insuranceCost = ticket.insuranceCostFormatted
            model.disableInsurance = ticket.isDisableInsurance

            toData.add(model)
        }
        view.setPassengersTo(toData)

        if (!oneWayOrder) {
            val backData: ArrayList<CheckoutOrderTicket> = ArrayList()
            for (ticket in passengers) {
                var place = ticket.placeBackName
                if (place.length in 2..4) {
                    place = "Место $place"
                }

                val model = CheckoutOrderTicket()

                model.id = ticket.id
                model.name = String.format(
                    "%s %s %s",
                    ticket.lastName,
                    ticket.firstName,
                    ticket.middleName
                )
                model.document = String.format(
                    "%s: %s %s",
                    ticket.documentName,
                    ticket.documentSeries,
                    ticket.documentNum
                )
                model.seat = if (place.isEmpty()) {
                    ticket.ticketBackTypeName
                } else {
                    String.format("%s, %s", ticket.ticketBackTypeName, place)
                }

                model.hasInsurance = ticket.isInsurance
                model.type = ticket.ticketBackType
                model.cost = ticket.fullCostBackFormatted
                model.insuranceCost = ticket.insuranceCostBackFormatted
                model.disableInsurance = ticket.isDisableInsurance

                backData.add(model)
            }
            view.setPassengersBack(backData)
        }

        if (passengers.size == 0) {
            view.toggleCheckoutInfo(false)
        } else {
            view.toggleCheckoutInfo(true)
        }

        calcTotalPrice()
    }

    /**
     * Sums the outbound cost of every passenger, plus their return cost on round trips, and adds
     * insurance only for passengers who have it. For example, a fare of 1000 with insurance 50 and
     * a return fare of 900 with insurance 45 totals 1995 when insured, or 1900 without. The sum is
     * formatted as currency in the app locale.
     */
    private fun calcTotalPrice() {
        var total = 0.0

        for (ticket in passengers) {
            total += ticket.ticketCost
            if (ticket.isInsurance) {
                total += ticket.insuranceCost
            }

            if (!oneWayOrder) {
                total += ticket.ticketBackCost
                if (ticket.isInsurance) {
                    total += ticket.insuranceBackCost
                }
            }
        }

        val totalString: String = NumberFormat.getCurrencyInstance(App.getLocale()).format(total)
        view.setPrice(totalString)
    }

    /**
     * Fills the race header texts and shows the auth block only when no user is logged in. It then
     * shows progress and starts one race-info request per race.
     */
    override fun onViewCreated() {
        if (oneWayOrder) {
            view.hideRaceBackInfo()
        } else {
            val stationText: String = String.format(
                "%s — %s",
                races[1].dispatchStation,
                races[1].arrivalStation
            )
            val dateText: String = String.format(
                "%s — %s",
                getFormattedDate(races[1].dispatchDate),
                getFormattedDate(races[1].arrivalDate)
            )
            view.setRaceBackInfo(stationText, dateText)
        }

        val stationText: String = String.format(
            "%s — %s",
            races[0].dispatchStation,
            races[0].arrivalStation
        )
        val dateText: String = String.format(
            "%s — %s",
            getFormattedDate(races[0].dispatchDate),
            getFormattedDate(races[0].arrivalDate)
        )
        view.setRaceToInfo(stationText, dateText)

        if (App.userAuthData == null) {
            view.toggleAuthBlock(true)
        } else {
            view.toggleAuthBlock(false)
        }

        view.toggleProgress(true)

        // Set rather than incremented, so each call of this method starts counting afresh, and set
        // before the call so the callback compares against a count that already includes it.
        sentRequests = 1
        repository.getRaceInfo(
            races[0].dispatchStationId,
            races[0].arrivalStationId,
            races[0].id,
            this
        )

        if (!oneWayOrder) {
            sentRequests++
            repository.getRaceInfo(
                races[1].dispatchStationId,
                races[1].arrivalStationId,
                races[1].id,
                this
            )
        }
    }

    /**
     * After the auth screen it does nothing unless a user is now logged in. It then hides the auth
     * block, enables adding tickets and opens the add screen at once if the list is empty. After
     * an add or edit screen returns OK, the returned passenger is priced from the loaded ticket
     * types before it is stored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestCodeAuth) {
            if (App.userAuthData == null) {
                return
            }

            view.toggleAuthBlock(false)
            view.toggleAddTicketButton(true)

            if (passengers.size == 0) {
                view.openAddTicket(races, requestCodeAddTicket)
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == requestCodeAddTicket || requestCode == requestCodeEditTicket)) {
            val ticket: CheckoutPassenger = data?.getSerializableExtra(
                AddTicketActivity.extraPassenger
            ) as CheckoutPassenger

            ticket.ticketCost = getPriceByType(ticket.ticketType, false)
            ticket.insuranceCost = getPriceInsuranceByType(ticket.ticketType, false)

            if (!oneWayOrder) {
                ticket.ticketBackCost = getPriceByType(ticket.ticketBackType, true)
                ticket.insuranceBackCost = getPriceInsuranceByType(
                    ticket.ticketBackType,
                    true
                )
            }

            // Adds append; edits replace the entry with the same internalUuid, and an edit with no
            // matching entry is dropped.
            if (requestCode == requestCodeAddTicket) {
                passengers.add(ticket)
            } else if (requestCode == requestCodeEditTicket) {
                val idx = passengers.indexOfFirst {
                    it.internalUuid == ticket.internalUuid
                }

                if (idx != -1) {
                    passengers[idx] = ticket
                }
            }

            // Rebuilt from the whole passenger list every time, so places freed by an edit
            // disappear. Storing them on the races means the next openAddTicket call passes the
            // current occupied seats.
            var places: MutableList<String> = ArrayList()
            var placesBack: MutableList<String> = ArrayList()
            for (checkoutPassenger in passengers) {
                places.add(checkoutPassenger.placeId)
                placesBack.add(checkoutPassenger.placeBackId)
            }

            races[0].occupiedPlaces = places
            if (races.size > 1) {
                races[1].occupiedPlaces = placesBack
            }

            fillAdapters()
        }
    }

    override fun onAuthButtonClick() {
        view.openAuth(requestCodeAuth)
    }

    override fun onAddTicketClick() {
        view.openAddTicket(races, requestCodeAddTicket)
    }

    /**
     * Does nothing with no passengers. It builds a fresh request with one batch per race and one
     * ticket per passenger in each batch, using the outbound or return type and place. The same
     * insurance flag, sent as 1 or 0, applies to both directions. The answer arrives in
     * onFinishedReserve or onFailureRepository, which both close the progress dialog.
     */
    override fun onBuyClick() {
        if (passengers.size == 0) {
            return
        }

        val request = OrderReserveRequest()

        val raceTo = OrderBatch()
        val raceToValues = BatchEntity()
        raceToValues.raceId = races[0].id
        raceToValues.dispatchId = races[0].dispatchStationId
        raceToValues.arrivalId = races[0].arrivalStationId
        raceToValues.connectionId = ConnectionId(races[0].connectionId)

        var ticketList: MutableList<Ticket> = ArrayList()
        for (checkoutPassenger in passengers) {
            var isInsurance = 0
            if (checkoutPassenger.isInsurance) {
                isInsurance = 1
            }
            val ticketEntity = TicketEntity(
                checkoutPassenger.id,
                checkoutPassenger.ticketType,
                races[0].id,
                isInsurance,
                checkoutPassenger.placeId
            )
            ticketList.add(Ticket(ticketEntity))
        }
        raceToValues.tickets = ticketList
        raceTo.entity = raceToValues
        request.addBatch(raceTo)

        if (!oneWayOrder && races.size > 1) {
            val raceBack = OrderBatch()
            val raceBackValues = BatchEntity()
            raceBackValues.raceId = races[1].id
            raceBackValues.dispatchId = races[1].dispatchStationId
            raceBackValues.arrivalId = races[1].arrivalStationId
            raceBackValues.connectionId = ConnectionId(races[1].connectionId)

            ticketList = ArrayList()
            for (checkoutPassenger in passengers) {
                var isInsurance = 0
                if (checkoutPassenger.isInsurance) {
                    isInsurance = 1
                }

                val ticketEntity = TicketEntity(
                    checkoutPassenger.id,
                    checkoutPassenger.ticketBackType,
                    races[1].id,
                    isInsurance,
                    checkoutPassenger.placeBackId
                )
                ticketList.add(Ticket(ticketEntity))
            }
            raceBackValues.tickets = ticketList
            raceBack.entity = raceBackValues
            request.addBatch(raceBack)
        }

        view.toggleProgressDialog(true)
        repository.reserveOrder(request, this)
    }

    /**
     * Parses the server timestamp and returns a medium date in the default locale joined by " в "
     * to an HH:mm time. If parsing fails, both parts stay empty and the result is just " в ".
     */
    private fun getFormattedDate(srvDate: String): String {
        var date = ""
        var time = ""

        try {
            val parsedDate = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                App.getLocale()
            ).parse(srvDate)

            date = DateFormat.getDateInstance(
                DateFormat.MEDIUM
            ).format(parsedDate!!)

            try {
                time = SimpleDateFormat(
                    "HH:mm",
                    App.getLocale()
                ).format(parsedDate) ?: ""
            } catch (p: ParseException) {
            }
        } catch (p: ParseException) {
        }

        return String.format("%s в %s", date, time)
    }

    override fun onDestroy() {}

    /**
     * Copies ticket types and stations into every race whose id matches. It then requests
     * insurance before checking the counters, so sentRequests already includes that call when
     * compared and progress is not hidden early.
     */
    override fun onFinishedRaceInfo(raceInfo: RaceInfoResponse, raceId: String) {
        for (race in races) {
            if (race.id == raceId) {
                race.ticketTypes = raceInfo.result.ticketTypes
                race.raceStations = raceInfo.result.raceStations
            }
        }

        completeRequest++
        requestInsurance(raceId)
        checkRequestStatus()
    }

    /**
     * Hides both progress indicators and shows an error toast; the request counters are left as
     * they were.
     */
    override fun onFailureRepository(t: Throwable) {
        view.toggleProgress(false)
        view.toggleProgressDialog(false)
        view.showErrorToast()
    }

    /**
     * Prices are matched to ticket types by position, which works because requestInsurance sent
     * the type prices in ticketTypes order. Types past the end of the list get 0.0; for three
     * types and two prices, the third gets 0.0. Only the first race with the id is updated, and an
     * unknown id throws.
     */
    override fun onFinishedInsuranceCost(prices: List<Double>, raceId: String) {
        completeRequest++

        for (race in races) {
            if (race.id == raceId) {
                for ((idx, ticketType) in race.ticketTypes.withIndex()) {
                    if (prices.size > idx) {
                        ticketType.insurancePrice = prices[idx]
                    } else {
                        ticketType.insurancePrice = 0.0
                    }
                }

                checkRequestStatus()
                return
            }
        }

        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Sends the base price of each ticket type, in list order, for the first race with this id. It
     * counts the call before sending it and throws if no race has this id.
     */
    private fun requestInsurance(raceId: String) {
        val ticketTypePrices: MutableList<Double> = ArrayList()

        for (race in races) {
            if (race.id == raceId) {
                for (ticketType in race.ticketTypes) {
                    ticketTypePrices.add(ticketType.price)
                }

                sentRequests++
                repository.getInsuranceCost(ticketTypePrices, raceId, this)
                return
            }
        }

        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Runs only once every sent request has answered. It hides progress and, for a logged-in user,
     * enables adding tickets and opens the add screen automatically while the list is empty.
     */
    private fun checkRequestStatus() {
        if (completeRequest == sentRequests) {
            view.toggleProgress(false)

            if (App.userAuthData != null) {
                view.toggleAddTicketButton(true)
                if (passengers.size == 0) {
                    view.openAddTicket(races, requestCodeAddTicket)
                }
            }
        }
    }

    override fun onFinishedReserve(reserveResponse: ReserveResponse) {
        view.toggleProgressDialog(false)

        view.openPayment(reserveResponse.result.paymentFormUrl)
    }

    /**
     * Removes the passenger at the list position, then redraws rows and totals; when the last one
     * is removed the view also hides its empty-list parts.
     */
    override fun onDeleteClick(position: Int) {
        if (passengers.size < position) {
            return
        }

        passengers.removeAt(position)
        fillAdapters()

        if (passengers.size == 0) {
            view.hideForEmptyPassengers()
        }
    }

    override fun onEditClick(position: Int) {
        val passenger = passengers[position]
        view.openEditTicket(races, requestCodeEditTicket, passenger)
    }

    /**
     * Stores the opposite of checked as the passenger's insurance flag, then redraws so the total
     * includes or drops the insurance cost.
     */
    override fun onInsuranceClick(position: Int, checked: Boolean) {
        if (passengers.size < position) {
            return
        }

        passengers[position].isInsurance = !checked
        fillAdapters()
    }

    override fun onInsurancePolicyClick() {
        view.openExternalBrowser("https://tickets.example/img/insurance_agreement.pdf")
    }

    override fun onConventionClick() {
        view.openDocViewer("polz", R.string.convention)
    }

    override fun onPrivacyPolicyClick() {
        view.openDocViewer("politika", R.string.privacy_policy)
    }
}
