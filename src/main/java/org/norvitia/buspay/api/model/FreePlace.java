/*
 * Gson model of one free seat, with a text id and a display name.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One free seat of a race.
 */
public class FreePlace {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        // Returns null when the reply had no name key.
        return name;
    }
}
