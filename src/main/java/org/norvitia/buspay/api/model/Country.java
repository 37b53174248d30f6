package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country for the citizenship lists. Lists are sorted by weight as text.
 */
public class Country {

    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("weight")
    @Expose
    private String weight;

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
