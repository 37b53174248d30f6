/*
 * Gson model of one reservation batch in an order reserve request: the arrival, dispatch and race
 * identifiers, a ConnectionId object and the tickets booked on it. OrderBatch wraps it under
 * "entity", and each element of tickets is a Ticket wrapping a TicketEntity.
 */
package org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BatchEntity {

    @SerializedName("arrival_id")
    @Expose
    private Integer arrivalId;
    @SerializedName("connection_id")
    @Expose
    private ConnectionId connectionId;
    @SerializedName("dispatch_id")
    @Expose
    private Integer dispatchId;
    @SerializedName("race_id")
    @Expose
    private String raceId;
    /**
     * Starts as an empty ArrayList, so a batch built without setTickets serializes an empty array
     * rather than dropping the key; setTickets swaps in the given list itself rather than a copy.
     */
    @SerializedName("tickets")
    @Expose
    private List<Ticket> tickets = new ArrayList<Ticket>();

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public Integer getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Integer dispatchId) {
        this.dispatchId = dispatchId;
    }

    public Integer getArrivalId() {
        return arrivalId;
    }

    public void setArrivalId(Integer arrivalId) {
        this.arrivalId = arrivalId;
    }

    public ConnectionId getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(ConnectionId connectionId) {
        this.connectionId = connectionId;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

}
