package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A generic reply. success is a primitive, so a reply without it reads as false.
 */
public class DefaultResponse {

    @SerializedName("success")
    @Expose
    private boolean success;

    @SerializedName("errors")
    @Expose
    private List<Error> errors;

    @SerializedName("result")
    @Expose
    private List<Object> result;

    public boolean getSuccess() {
        return success;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public List<Object> getResult() {
        return result;
    }
}
