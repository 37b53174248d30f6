/*
 * Gson model of a reply whose result is a plain list of stations, or null when the key is absent.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationResponse {

    @SerializedName("result")
    @Expose
    private List<Station> result;

    public List<Station> getResult() {
        return result;
    }
}
