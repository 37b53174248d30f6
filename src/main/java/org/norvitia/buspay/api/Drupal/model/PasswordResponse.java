/*
 * Gson model of a password reply. success is a Boolean, unlike the boolean in DefaultResponse, so
 * a reply without it reads as null, and unboxing that null throws.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PasswordResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("errors")
    @Expose
    private List<Error> errors;

    public Boolean getSuccess() {
        return success;
    }

    public List<Error> getErrors() {
        return errors;
    }
}
