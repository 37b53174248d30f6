/*
 * Gson model of the race details reply, carrying the ticket types and stations that the Race
 * setters take.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RaceInfoResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("ticket_types")
        @Expose
        private List<TicketType> ticketTypes;

        /**
         * Kept as raw Objects, like Race.raceStations, so the list can go to setRaceStations
         * without change.
         */
        @SerializedName("race_stations")
        @Expose
        private List<Object> raceStations;

        public List<TicketType> getTicketTypes() {
            return ticketTypes;
        }

        public List<Object> getRaceStations() {
            return raceStations;
        }
    }
}
