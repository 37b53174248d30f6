/*
 * Gson model of a race search reply, with both race lists nested under result and decoded into
 * Race objects.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.norvitia.buspay.api.model.Race;

/**
 * Races found: outbound (dispatch) and, for a round trip, return (returned).
 */
public class SearchRacesResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("dispatch")
        @Expose
        private List<Race> dispatch;

        /**
         * When the reply has no returned key, this stays null rather than empty, so check it
         * before iterating.
         */
        @SerializedName("returned")
        @Expose
        private List<Race> returned;

        public List<Race> getDispatch() {
            return dispatch;
        }

        public List<Race> getReturned() {
            return returned;
        }
    }
}
