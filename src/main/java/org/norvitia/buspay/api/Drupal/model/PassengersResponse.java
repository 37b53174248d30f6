/*
 * Gson model of a reply whose passenger_list key holds the user's passengers. A reply without that
 * key leaves the list null.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PassengersResponse {

    @SerializedName("passenger_list")
    @Expose
    private List<Passenger> passengerList;

    public List<Passenger> getPassengerList() {
        return passengerList;
    }
}
