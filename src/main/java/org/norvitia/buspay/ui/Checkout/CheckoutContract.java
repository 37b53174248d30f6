/*
 * Model-View-Presenter contract for checkout. CheckoutActivity implements View, which receives
 * reference lists, errors, progress and visibility changes, and the payment URL. Presenter exposes
 * the data requests, validation and the two reservation calls. Repository performs the loading and
 * reservations and reports back through one OnFinishedListener, which has a callback for each kind
 * of result and a single onFailure.
 */
package org.norvitia.buspay.ui.Checkout;

import java.util.List;

import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.Drupal.model.ReserveResponse;
import org.norvitia.buspay.api.model.Constant;
import org.norvitia.buspay.api.model.Country;
import org.norvitia.buspay.api.model.DocumentType;
import org.norvitia.buspay.api.model.FreePlace;
import org.norvitia.buspay.api.model.RaceInfoResponse;
import org.norvitia.buspay.model.CheckoutPassenger;
import org.norvitia.buspay.model.KeyValue;

public interface CheckoutContract {

    /**
     * The set* methods supply spinner data and errors. The show and hide methods switch progress
     * and visibility. openPayment receives the URL that the payment browser opens.
     */
    public interface View {
        public void setDocumentTypes(List<DocumentType> documentTypes);
        public void setSexList(List<KeyValue> sexs);
        public void setCitizenshipList(List<Country> countries);
        public void setDocumentTypeList(List<DocumentType> documentTypes);
        public void setFreePlaceList(List<FreePlace> freePlaces);
        public void setRaceInfo(RaceInfoResponse raceInfo);
        public void setInsuranceCost(List<Double> cost);
        public void setPassengerList(List<Passenger> passengers);
        public void showToast(String message);
        public void openPayment(String paymentUrl);
        public void showProgress();
        public void hideAddTicketButton();
        public void hideProgress();
        public void showBuyButton();
        public void showError(List<List<String>> error);
    }

    /**
     * In CheckoutActivity, validateTicket must return true before reserveBatch is called. The
     * activity calls only requestData, requestPassengers, validateTicket and reserveBatch
     * directly.
     */
    interface Presenter {
        public void requestData();
        public void requestRaceInfo(int from, int to, String raceId);
        public void requestFreePlaces(int from, int to, String raceId);
        public void requestInsuranceCost(List<Double> ticketCosts);
        public void requestPassengers();
        public void requestConstants();
        public void reserveOrder(List<CheckoutPassenger> checkoutTickets);
        public void reserveBatch(List<CheckoutPassenger> checkoutTickets);
        public boolean validateTicket(List<CheckoutPassenger> checkoutTickets);
        public void onDestroy();
    }

    /**
     * getSexList returns its list directly. Every other method delivers its result through the
     * listener it is given.
     */
    interface Repository {
        public List<KeyValue> getSexList();
        void getInsuranceCost(List<Double> ticketCosts, OnFinishedListener onFinishedListener);
        public void getPassengers(OnFinishedListener onFinishedListener);
        public void getRaceInfo(int from, int to, String raceId, OnFinishedListener onFinishedListener);
        public void getFreePlaces(int from, int to, String raceId, OnFinishedListener onFinishedListener);
        public void getConstants(OnFinishedListener onFinishedListener);
        public void reserveOrder(OrderReserveRequest orderReserveRequest, OnFinishedListener onFinishedListener);
        public void createPassenger(CheckoutPassenger passenger, OnFinishedListener onFinishedListener);

        /**
         * A single listener receives every kind of result, so the implementer must handle each
         * callback. onFailure is shared by all requests, so the Throwable alone does not say which
         * request failed.
         */
        interface OnFinishedListener {
            public void onFinishedConstants(Constant constant);
            public void onFinishedFreePlaces(List<FreePlace> freePlaces);
            public void onFinishedPassengers(List<Passenger> passengers);
            public void onFinishedRaceInfo(RaceInfoResponse raceInfo);
            public void onFinishedInsuranceCost(List<Double> cost);
            public void onFinishedReserve(ReserveResponse orderReserveResponse);
            public void onFinishedPassengerCreated(CheckoutPassenger passenger);
            public void onFailure(Throwable t);
        }

    }

}
