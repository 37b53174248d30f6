/*
 * Gson model of the login reply, holding the signed-in user and the CSRF token.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The login reply: the signed-in user and the CSRF token for unsafe requests.
 */
public class LoginResponse {

    @SerializedName("current_user")
    @Expose
    private CurrentUser currentUser;

    @SerializedName("csrf_token")
    @Expose
    private String csrfToken;

    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    /**
     * Only the uid of current_user is mapped. It is an Integer, so a reply without it leaves null
     * rather than 0.
     */
    public static class CurrentUser {

        @SerializedName("uid")
        @Expose
        private Integer uid;

        public Integer getUid() {
            return uid;
        }
    }
}
