/*
 * Gson model of a reply whose result is a plain list of races, or null when the key is absent.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RaceResponse {

    @SerializedName("result")
    @Expose
    private List<Race> result;

    public List<Race> getResult() {
        return result;
    }
}
