package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The login body, also kept in the preferences as the saved credentials.
 */
public class LoginRequest {

    @SerializedName("name")
    @Expose
    private String username;

    @SerializedName("pass")
    @Expose
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
