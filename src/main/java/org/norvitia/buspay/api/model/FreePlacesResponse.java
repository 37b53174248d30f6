/*
 * Gson model of the free seats reply. result holds the seat list, or null when the key is absent.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreePlacesResponse {

    @SerializedName("result")
    @Expose
    private List<FreePlace> result;

    public List<FreePlace> getResult() {
        return result;
    }
}
