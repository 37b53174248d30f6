/*
 * Gson model of one race, mapped from snake_case keys to fields, with setters only for the parts
 * that change after decoding. ticketTypes and raceStations have the same types as the lists in
 * RaceInfoResponse.Result, so those lists can be set here directly. occupiedPlaces holds the seats
 * the client records as taken.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One race from the search. Dates read "yyyy-MM-dd'T'HH:mm:ss". It travels in intents, hence
 * Serializable. occupiedPlaces is kept by the client only.
 */
public class Race implements Serializable {

    /**
     * The race id is text, while the station and connection ids are Integers.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("dispatch_station_id")
    @Expose
    private Integer dispatchStationId;

    @SerializedName("arrival_station_id")
    @Expose
    private Integer arrivalStationId;

    @SerializedName("connection_id")
    @Expose
    private Integer connectionId;

    @SerializedName("dispatch_station")
    @Expose
    private String dispatchStation;

    @SerializedName("arrival_station")
    @Expose
    private String arrivalStation;

    /**
     * Both dates stay as text and must be parsed with the pattern given above before any date
     * arithmetic.
     */
    @SerializedName("dispatch_date")
    @Expose
    private String dispatchDate;

    @SerializedName("arrival_date")
    @Expose
    private String arrivalDate;

    @SerializedName("free_place_count")
    @Expose
    private Integer freePlaceCount;

    @SerializedName("company")
    @Expose
    private String company;

    /**
     * A Double, so a missing ticket_cost reads as null, and unboxing it throws.
     */
    @SerializedName("ticket_cost")
    @Expose
    private Double ticketCost;

    @SerializedName("type_name")
    @Expose
    private String typeName;

    @SerializedName("ticket_types")
    @Expose
    private List<TicketType> ticketTypes;

    /**
     * Kept as raw Objects, so Gson fills the list with its generic maps and lists, and numbers
     * arrive as Double.
     */
    @SerializedName("race_stations")
    @Expose
    private List<Object> raceStations;

    private List<String> occupiedPlaces = new ArrayList<>();

    public String getId() {
        return id;
    }

    public Integer getDispatchStationId() {
        return dispatchStationId;
    }

    public Integer getArrivalStationId() {
        return arrivalStationId;
    }

    public Integer getConnectionId() {
        return connectionId;
    }

    public String getDispatchStation() {
        return dispatchStation;
    }

    public String getArrivalStation() {
        return arrivalStation;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public Integer getFreePlaceCount() {
        return freePlaceCount;
    }

    public String getCompany() {
        return company;
    }

    public Double getTicketCost() {
        return ticketCost;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<TicketType> getTicketTypes() {
        return ticketTypes;
    }

    public void setTicketTypes(List<TicketType> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    public List<Object> getRaceStations() {
        return raceStations;
    }

    public void setRaceStations(List<Object> raceStations) {
        this.raceStations = raceStations;
    }

    public List<String> getOccupiedPlaces() {
        return occupiedPlaces;
    }

    /**
     * Replaces the list object itself. The old list is left as it was.
     */
    public void setOccupiedPlaces(List<String> occupiedPlaces) {
        this.occupiedPlaces = occupiedPlaces;
    }
}
