/*
 * Defines the three roles of the add-ticket screen: a View that displays data, a Presenter that
 * reacts to user input, and a Repository that loads and saves data. The Repository's network
 * methods return nothing and report their results later through an OnFinishedListener passed with
 * each call. Only getSexList returns its data directly. Free places and ticket types appear in
 * matching "To" and "Back" pairs.
 */
package org.norvitia.buspay.ui.addTicket

import org.norvitia.buspay.api.Drupal.model.Passenger
import org.norvitia.buspay.api.Drupal.model.PassengerRequest
import org.norvitia.buspay.api.model.Constant
import org.norvitia.buspay.api.model.Country
import org.norvitia.buspay.api.model.DocumentType
import org.norvitia.buspay.api.model.FreePlace
import org.norvitia.buspay.api.model.TicketType
import org.norvitia.buspay.model.CheckoutPassenger
import org.norvitia.buspay.model.KeyValue

interface AddTicketContract {
    interface Repository {
        /**
         * Each repository request ends in exactly one call on this listener: its own onFinished
         * method or onFailureRepository.
         */
        interface OnFinishedListener {
            /**
             * raceId is handed back unchanged with the results, so the listener can tell which
             * request the places belong to.
             */
            fun onFinishedFreePlaces(freePlaces: List<FreePlace>, raceId: String)
            fun onFinishedConstants(constant: Constant)
            fun onFinishedPassengers(passengers: List<Passenger>)
            /**
             * In AddTicketRepository, success gives the new id and an empty error. A rejected save
             * gives id 0 with a message. These save errors come here rather than to
             * onFailureRepository.
             */
            fun onFinishedSavePassenger(id: Int, error: String)
            fun onFailureRepository(t: Throwable)
        }

        fun requestConstants(onFinishedListener: OnFinishedListener)
        fun requestPassengers(onFinishedListener: OnFinishedListener)
        fun requestFreePlaces(dispatchStationId: Int, arrivalStationId:Int,  raceId: String, onFinishedListener: OnFinishedListener)
        fun savePassenger(passengerRequest: PassengerRequest, onFinishedListener: OnFinishedListener)
        /**
         * Runs synchronously, unlike the other Repository methods.
         */
        fun getSexList(): ArrayList<KeyValue>
    }

    interface Presenter {
        fun onSaveClick(passengerForm: CheckoutPassenger)
        /**
         * The position parameters in these selection callbacks are indexes into the lists the View
         * was given.
         */
        fun onSeatToSelected(position: Int)
        fun onSeatBackSelected(position: Int)
        fun onDocumentTypeSelected(position: Int)
        fun onViewCreated()
        /**
         * May return null, so callers must handle a missing document type.
         */
        fun getDocumentType(): DocumentType?
        fun onSelectPassengerClick()
        fun onPassengerSelected(position: Int)
        fun onCitizenshipSelected(position: Int)
        fun onSexSelected(position: Int)
        fun onTicketTypeToSelected(position: Int)
        fun onTicketTypeBackSelected(position: Int)
    }

    interface View {
        fun setDocumentTypeData(data: List<DocumentType>)
        fun setCitizenshipData(data: List<Country>)
        fun setErrors(errors: ArrayList<String>)
        fun progressIsShow(isShow: Boolean)
        fun selectedDocumentType(position: Int)
        fun selectedCitizenship(position: Int)
        fun fillPassengerTextFields(passenger: CheckoutPassenger)
        fun selectedSex(position: Int)
        fun setFreePlaceTo(data: List<FreePlace>)
        fun setFreePlaceBack(data: List<FreePlace>)
        fun setTitleTo(title: String)
        fun setTitleBack(title: String)
        fun togglePlaceTo(isShow: Boolean)
        fun togglePlaceBack(isShow: Boolean)
        fun selectedFreePlaceTo(position: Int)
        fun selectedFreePlaceBack(position: Int)
        fun setTicketTypeTo(data: List<TicketType>)
        fun setTicketTypeBack(data: List<TicketType>)
        fun selectedTicketTypeTo(position: Int)
        fun selectedTicketTypeBack(position: Int)
        fun clearErrors()
        fun setSexData(data: ArrayList<KeyValue>)
        /**
         * Hands the View the passengers loaded by requestPassengers so it can show them for
         * selection.
         */
        fun openPassengerList(passengers: List<Passenger>)
        fun putExtraAndFinish(passenger: CheckoutPassenger)
        fun hideForBackTicker()
        fun showErrorToast(message: String)
    }
}
