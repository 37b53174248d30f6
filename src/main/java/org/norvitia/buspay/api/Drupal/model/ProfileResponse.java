/*
 * Gson model of the user profile: uuid, login name, mail address and phone, each left null when
 * its key is absent.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user profile. The phone key matches the one ProfileRequest sends.
 */
public class ProfileResponse {

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("mail")
    @Expose
    private String mail;

    /**
     * The Java name drops the field_ prefix of the JSON key.
     */
    @SerializedName("field_phone")
    @Expose
    private String phone;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }
}
