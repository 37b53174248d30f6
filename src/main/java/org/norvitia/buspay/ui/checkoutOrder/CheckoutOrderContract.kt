/*
 * Declares the three roles of the checkout-order screen and the calls that pass between them. The
 * Presenter takes user events and activity results. It drives the screen only through View
 * methods, and it asks the Repository for data. Repository methods return nothing. Each one
 * reports later through an OnFinishedListener: a success method that matches the request, or the
 * shared onFailureRepository.
 */
package org.norvitia.buspay.ui.checkoutOrder

import android.content.Intent
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest
import org.norvitia.buspay.api.Drupal.model.ReserveResponse
import org.norvitia.buspay.api.model.Race
import org.norvitia.buspay.api.model.RaceInfoResponse
import org.norvitia.buspay.model.CheckoutOrderTicket
import org.norvitia.buspay.model.CheckoutPassenger

interface CheckoutOrderContract {
    /**
     * Screen operations the presenter calls; each toggle method takes one flag that shows or hides
     * its part of the screen, and the two setPassengers methods fill the outbound and return
     * ticket lists separately.
     */
    interface View {
        fun toggleAuthBlock(isShow: Boolean)
        fun toggleProgress(isShow: Boolean)
        fun toggleProgressDialog(isShow: Boolean)
        fun toggleCheckoutInfo(isShow: Boolean)
        fun hideRaceBackInfo()
        fun hideForEmptyPassengers()
        fun toggleAddTicketButton(isShow: Boolean)
        fun setRaceToInfo(title: String, subtitle: String)
        fun setRaceBackInfo(title: String, subtitle: String)
        fun setPassengersTo(passengers: ArrayList<CheckoutOrderTicket>)
        fun setPassengersBack(passengers: ArrayList<CheckoutOrderTicket>)
        fun openAuth(requestCode: Int)
        fun openPayment(url: String)
        fun openAddTicket(races: ArrayList<Race>, requestCode: Int)
        fun openEditTicket(races: ArrayList<Race>, requestCode: Int, passenger: CheckoutPassenger)
        fun openDocViewer(slug: String, titleId: Int)
        fun openExternalBrowser(url: String)
        fun showErrorToast()
        fun setPrice(price: String)
    }

    /**
     * User actions forwarded from the screen; onActivityResult takes the same request code, result
     * code and optional Intent as Android's activity-result callback.
     */
    interface Presenter {
        fun onViewCreated()
        fun onDestroy()
        fun onAddTicketClick()
        fun onAuthButtonClick()
        fun onInsuranceClick(position: Int, checked: Boolean)
        fun onBuyClick()
        fun onEditClick(position: Int)
        fun onDeleteClick(position: Int)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun onConventionClick()
        fun onInsurancePolicyClick()
        fun onPrivacyPolicyClick()
    }

    interface Repository {

        /**
         * Carries the results of the asynchronous repository calls back to the caller; each
         * request has its own success method, and all of them share onFailureRepository.
         */
        interface OnFinishedListener {
            /**
             * raceId comes back with the result so that the listener can tell which race the
             * answer belongs to.
             */
            fun onFinishedRaceInfo(raceInfo: RaceInfoResponse, raceId: String)
            fun onFinishedInsuranceCost(prices: List<Double>, raceId: String)
            fun onFinishedReserve(reserveResponse: ReserveResponse)
            fun onFailureRepository(t: Throwable)
        }

        /**
         * Returns at once; the race info or a failure arrives later through onFinishedListener.
         */
        fun getRaceInfo(dispatchStationId: Int, arrivalStationId: Int, raceId: String, onFinishedListener: OnFinishedListener)
        fun getInsuranceCost(types: List<Double>, raceId: String, onFinishedListener: OnFinishedListener)
        fun reserveOrder(reserveRequest: OrderReserveRequest, onFinishedListener: OnFinishedListener)
    }
}
