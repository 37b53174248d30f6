/*
 * Request body for a passenger, written by Gson with snake_case keys. The constructor takes all
 * nine values in key order, and there are no getters or setters, so the object is built once and
 * sent as it is.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A passenger to create or change. Keys as in Passenger; gender is 1 or 2, birthDate is in unix
 * seconds, citizenship is the country name and documentType the DocumentType id.
 */
public class PassengerRequest {

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("middle_name")
    @Expose
    private String middleName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("gender")
    @Expose
    private Integer gender;

    /**
     * Integer seconds, e.g. 1 January 1990 00:00 UTC is 631152000, and a birth date before 1970 is
     * negative.
     */
    @SerializedName("birth_date")
    @Expose
    private Integer birthDate;

    @SerializedName("citizenship")
    @Expose
    private String citizenship;

    @SerializedName("document_type")
    @Expose
    private Integer documentType;

    @SerializedName("document_series")
    @Expose
    private String documentSeries;

    @SerializedName("document_num")
    @Expose
    private String documentNum;

    /**
     * Nothing is checked here. A null value is kept, and by default Gson leaves that key out of
     * the JSON.
     */
    public PassengerRequest(String firstName, String middleName, String lastName, Integer gender, Integer birthDate,
                            String citizenship, Integer documentType, String documentSeries, String documentNum) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.gender = gender;
        this.birthDate = birthDate;
        this.citizenship = citizenship;
        this.documentType = documentType;
        this.documentSeries = documentSeries;
        this.documentNum = documentNum;
    }
}
