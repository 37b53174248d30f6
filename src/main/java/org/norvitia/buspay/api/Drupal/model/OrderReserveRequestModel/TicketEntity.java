/*
 * Gson model of a single ticket in a reservation: passenger, ticket type, race, insurance and seat
 * identifiers, plus a client tag. The constructor fills every field except client, and the class
 * is Serializable so instances can go wherever Java serialization is required.
 */
package org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketEntity implements Serializable {

    /**
     * Stays "android" on every instance because the constructor never sets it; only setClient
     * changes it, and a null value makes Gson leave the key out of the JSON.
     */
    @SerializedName("client")
    @Expose
    private String client = "android";

    @SerializedName("passenger_id")
    @Expose
    private Integer passengerId;
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Each ticket carries its own race_id next to the one on BatchEntity; nothing here keeps the
     * two equal.
     */
    @SerializedName("race_id")
    @Expose
    private String raceId;
    @SerializedName("insurance")
    @Expose
    private Integer insurance;

    @SerializedName("place_id")
    @Expose
    private String placeId;

    public TicketEntity(Integer passengerId, String type, String raceId, Integer insurance, String placeId) {
        this.passengerId = passengerId;
        this.type = type;
        this.raceId = raceId;
        this.insurance = insurance;
        this.placeId = placeId;
    }

    public Integer getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(Integer passengerId) {
        this.passengerId = passengerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public Integer getInsurance() {
        return insurance;
    }

    public void setInsurance(Integer insurance) {
        this.insurance = insurance;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getClient() {
        return client;
    }
}
