/*
 * Drives the checkout screen. It loads constants, free places and race info through
 * CheckoutRepository, plus saved passengers when App.userAuthData is set, then requests insurance
 * prices, and it pushes each result to the view. Request methods raise needRequests and success
 * callbacks raise completedRequest; when the two match, checkRequestStatus hides progress and
 * shows the buy button. Buying is two-staged: reserveBatch creates every passenger on the server,
 * and when the last creation reply arrives buildRequestSendReserve sends one order batch whose
 * reply opens the payment form. Most callbacks return early once onDestroy has cleared the view.
 */
package org.norvitia.buspay.ui.Checkout;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.BatchEntity;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.ConnectionId;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.OrderBatch;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.Ticket;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.TicketEntity;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.Drupal.model.ReserveResponse;
import org.norvitia.buspay.api.model.Constant;
import org.norvitia.buspay.api.model.DocumentType;
import org.norvitia.buspay.api.model.FreePlace;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.api.model.RaceInfoResponse;
import org.norvitia.buspay.api.model.TicketType;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.model.CheckoutPassenger;

public class CheckoutPresenter implements CheckoutContract.Presenter,
        CheckoutContract.Repository.OnFinishedListener {

    /**
     * Passengers handed back by createPassenger, already carrying their server ids. reserveBatch
     * replaces this with a fresh list on each call.
     */
    private List<CheckoutPassenger> createdPassengers = new ArrayList<>();
    /**
     * How many creation replies reserveBatch is waiting for. It is set to 0 again once that many
     * have arrived.
     */
    private int needCreatePassengers = 0;

    /**
     * Finished versus issued loading requests. checkRequestStatus compares the two and zeroes both
     * on a match. Failures do not advance completedRequest.
     */
    private int completedRequest = 0;
    private int needRequests = 0;
    /**
     * Set by onFinishedConstants. Until then getDocumentType returns null.
     */
    private Constant constant;
    CheckoutContract.View view;
    CheckoutContract.Repository repository;

    private Race race;
    /**
     * Kept so that onFinishedInsuranceCost writes insurance prices into the same ticket types
     * whose prices were sent.
     */
    private RaceInfoResponse raceInfo;

    public CheckoutPresenter(CheckoutContract.View view, Race race) {
        this.view = view;
        this.race = race;
        // Each presenter builds and owns its own repository instance.
        this.repository = new CheckoutRepository();
    }

    @Override
    public void onDestroy() {
        // With the view cleared, later replies become no-ops, because most callbacks return when
        // view is null.
        view = null;
    }

    @Override
    public void requestData() {
        if (view == null) return;

        // Progress stays shown until every request counted below has completed.
        view.showProgress();
        // Besides the counted network call, requestConstants fills the sex list at once from the
        // repository.
        requestConstants();

        // Saved passengers are fetched only for a signed-in user. Otherwise the view gets an empty
        // list and no request is counted for them, so fewer replies complete the round.
        if (App.userAuthData != null) {
            requestPassengers();
        }
        else {
            ArrayList<Passenger> passengers = new ArrayList<>();
            view.setPassengerList(passengers);
        }

        requestFreePlaces(race.getDispatchStationId(),
                race.getArrivalStationId(),
                race.getId());

        requestRaceInfo(race.getDispatchStationId(),
                race.getArrivalStationId(),
                race.getId());
    }

    @Override
    public void requestFreePlaces(int from_station_id, int to_station_id, String race_id) {
        // Each request method raises needRequests before enqueuing, so the count is in place
        // before any reply can be delivered.
        needRequests++;
        repository.getFreePlaces(from_station_id, to_station_id, race_id, this);
    }

    @Override
    public void requestPassengers() {
        needRequests++;
        repository.getPassengers(this);
    }

    @Override
    public void requestConstants() {
        needRequests++;
        repository.getConstants(this);
        view.setSexList(repository.getSexList());
    }

    @Override
    public void requestRaceInfo(int dispatchStationId, int arrivalStationId, String raceId) {
        needRequests++;
        repository.getRaceInfo(dispatchStationId, arrivalStationId, raceId, this);
    }

    @Override
    public void requestInsuranceCost(List<Double> ticketCosts) {
        needRequests++;
        // Called from onFinishedRaceInfo after its count check, so it can open a new round. If
        // race info was the last pending reply, progress is hidden and the counters reset, and
        // this call then sets needRequests to 1 until the insurance reply arrives.
        repository.getInsuranceCost(ticketCosts, this);
    }

    @Override
    public void reserveBatch(List<CheckoutPassenger> passengers) {
        view.showProgress();
        // Creation replies are collected afresh. buildRequestSendReserve runs from
        // onFinishedPassengerCreated once their number equals needCreatePassengers.
        this.createdPassengers = new ArrayList<>();
        this.needCreatePassengers = passengers.size();
        for (CheckoutPassenger p :passengers) {
            repository.createPassenger(p, this);
        }
    }

    @Override
    public boolean validateTicket(List<CheckoutPassenger> passengers) {
        // One error list per passenger, in passenger order, goes to view.showError, with an empty
        // list marking a valid passenger. The method returns true only when every list is empty.
        // The possible codes are "name", "surname", "number", "serial" and "dob".
        List<List<String>> validationError = new ArrayList<>();
        boolean allValid = true;
        for (CheckoutPassenger passenger: passengers) {
            // Resolved through getDocumentType, so an unknown id validates against the first
            // loaded document type.
            DocumentType selectedDocumentType = getDocumentType(passenger.getDocumentType());
            boolean valid = true;
            List<String> errors = new ArrayList<>();

            //validate first name
            if(passenger.getFirstName().isEmpty()) {
                valid = false;
                errors.add("name");
            }

            //validate last name
            if(passenger.getLastName().isEmpty()){
                valid = false;
                errors.add("surname");
            }

            //validate document number
            if(passenger.getDocumentNum().isEmpty()) {
                valid = false;
                errors.add("number");
            }
            else if(selectedDocumentType.getNumberOnlyNumbers()
                    && passenger.getDocumentNum().length() != selectedDocumentType.getNumberRegexMaxLength()){
                valid = false;
                errors.add("number");
            }

            //validate document series
            if(passenger.getDocumentSeries().isEmpty() && selectedDocumentType.getId() != 3) {
                valid = false;
                errors.add("serial");
            }
            else if(selectedDocumentType.getSeriesOnlyNumbers()
                    && passenger.getDocumentSeries().length() != selectedDocumentType.getSeriesRegexMaxLength()){
                valid = false;
                errors.add("serial");
            }

            //birth date must not be empty and must be a valid date
            if(passenger.getBirdDayString().isEmpty()) {
                valid = false;
                errors.add("dob"); //date of birth
            }
            else if(!AppHelper.validateDate(passenger.getBirdDayString())) {
                valid = false;
                errors.add("dob"); //date of birth
            }

            if (!valid) allValid = false;
            validationError.add(errors);
        }

        view.showError(validationError);

        return allValid;
    }

    @Override
    public void reserveOrder(List<CheckoutPassenger> passengers) {

    }

    /**
     * Finds the document type with the given id among the loaded constants. An unmatched id falls
     * back to the first listed type, and null is returned before constants have arrived.
     */
    private DocumentType getDocumentType(int document_type_id) {
        if (this.constant == null) return null;
        for (DocumentType documentType : this.constant.getDocumentTypes())
            if (documentType.getId() == document_type_id)
                return documentType;
        return this.constant.getDocumentTypes().get(0);
    }

    private void checkRequestStatus() {
        if (view == null) return;

        if (completedRequest == needRequests) {
            // Zeroing both counters lets a later round, such as the insurance request, count from
            // scratch.
            completedRequest = needRequests = 0;
            view.hideProgress();
            view.showBuyButton();
        }
    }

    /**
     * Build request object for reserve ticket than send reserve ticket request to server
     */
    public void buildRequestSendReserve() {
        if (race == null && this.createdPassengers == null) {
            Log.d("CheckoutPresenter", "buildRequestSendReserve empty data");
            return;
        }

        // Builds one request holding a single batch for this race. The batch has one ticket per
        // created passenger, carrying the server-assigned passenger id, the ticket type, the race
        // id, the insurance flag and the place id.
        OrderReserveRequest orderReserveRequest = new OrderReserveRequest();

        OrderBatch newOrderBatch = new OrderBatch();

        BatchEntity newBatch = new BatchEntity();
        newBatch.setRaceId(race.getId());
        newBatch.setDispatchId(race.getDispatchStationId());
        newBatch.setArrivalId(race.getArrivalStationId());
        newBatch.setConnectionId(new ConnectionId(race.getConnectionId()));

        List<Ticket> tickets = new ArrayList<>();

        // Tickets follow the order in which creation replies arrived, which need not be the order
        // of the list given to reserveBatch.
        for (CheckoutPassenger passenger : this.createdPassengers) {
            int insurance = passenger.isInsurance() ? 1 : 0; //0 - false | 1 - true
            TicketEntity ticketEntity = new TicketEntity(
                    passenger.getId(),
                    passenger.getTicketType(),
                    race.getId(),
                    insurance,
                    passenger.getPlaceId()
            );

            tickets.add(new Ticket(ticketEntity));
        }

        newBatch.setTickets(tickets);

        newOrderBatch.setEntity(newBatch);

        orderReserveRequest.addBatch(newOrderBatch);

        // The reply comes back through onFinishedReserve or onFailure.
        this.repository.reserveOrder(orderReserveRequest, this);
    }

    /* Listeners */
    @Override
    public void onFinishedConstants(Constant constants) {
        if (view == null) return;

        // Stored before the view is filled, so that validateTicket can resolve document types from
        // it.
        this.constant = constants;
        view.setCitizenshipList(constants.getCountries());
        view.setDocumentTypeList(constants.getDocumentTypes());
        view.setDocumentTypes(constants.getDocumentTypes());
        completedRequest++;
        checkRequestStatus();
    }

    @Override
    public void onFinishedPassengers(List<Passenger> passengers) {
        if (view == null) return;
        view.setPassengerList(passengers);
        completedRequest++;
        checkRequestStatus();
    }

    @Override
    public void onFinishedFreePlaces(List<FreePlace> freePlaces) {
        if (view == null) return;

        // With no free places the add-ticket button is hidden. The empty list still goes to the
        // view, and the request still counts as done.
        if (freePlaces.isEmpty()) {
            view.hideAddTicketButton();
        }

        view.setFreePlaceList(freePlaces);
        completedRequest++;
        checkRequestStatus();
    }


    @Override
    public void onFinishedRaceInfo(RaceInfoResponse raceInfoResponse) {
        if (view == null) return;

        // Kept because onFinishedInsuranceCost later writes into these ticket types.
        this.raceInfo = raceInfoResponse;
        view.setRaceInfo(raceInfoResponse);

        completedRequest++;
        checkRequestStatus();

        // One price per ticket type, in list order, so positions in the insurance reply line up
        // with the ticket types.
        List<Double> ticketTypePrices = new ArrayList<>();
        for (TicketType ticketType : this.raceInfo.getResult().getTicketTypes())
            ticketTypePrices.add(ticketType.getPrice());

        requestInsuranceCost(ticketTypePrices);
    }

    @Override
    public void onFinishedInsuranceCost(List<Double> insuranceCost) {
        if (view == null) return;

        // Costs are matched to ticket types by position, and a missing or null entry gives 0. For
        // example, three ticket types with costs [50.0, null] get 50.0, 0 and 0.
        int i = 0;
        List<TicketType> ticketTypes = this.raceInfo.getResult().getTicketTypes();
        for (TicketType ticketType : ticketTypes) {
            if (insuranceCost.size() > i && insuranceCost.get(i) != null) {
                ticketType.setInsurancePrice(insuranceCost.get(i));
            } else {
                ticketType.setInsurancePrice(0d);
            }
            i++;
        }

        view.setInsuranceCost(insuranceCost);

        completedRequest++;
        checkRequestStatus();
    }

    @Override
    public void onFinishedPassengerCreated(CheckoutPassenger passenger) {
        // Each creation reply adds one passenger. When the count reaches needCreatePassengers,
        // that counter is zeroed and the order is built and sent.
        this.createdPassengers.add(passenger);

        if (this.needCreatePassengers == this.createdPassengers.size()) {
            this.needCreatePassengers = 0;
            buildRequestSendReserve();
        }
    }

    @Override
    public void onFinishedReserve(ReserveResponse reserveResponse) {
        if (view == null) return;
        view.hideProgress();
        // The payment form URL from the reservation result is passed to the view to open.
        view.openPayment(reserveResponse.getResult().getPaymentFormUrl());
    }


    @Override
    public void onFailure(Throwable t) {
        if (view == null) return;
        // Any failed request hides progress and shows one fixed message. completedRequest is not
        // advanced, so this round's count does not reach a match.
        view.hideProgress();

        view.showToast("При загрузке данных произошла ошибка. Повторите попытку позже");
    }
}
