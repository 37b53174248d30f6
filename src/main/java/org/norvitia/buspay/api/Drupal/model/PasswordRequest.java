/*
 * Carries a login, an optional code and a key_64_character value as a Gson-mapped JSON body, with
 * field names bound by @SerializedName.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *  Запрос Drupal, связанный с паролем пользователя
 */
public class PasswordRequest {

    @SerializedName("login")
    @Expose
    private String login;

    @SerializedName("code")
    @Expose
    private String code;

    /**
     * The value is held exactly as given, with no length or format check in this class.
     */
    @SerializedName("key_64_character")
    @Expose
    private String key64Character;

    /**
     *
     * @param login
     *  The login
     * @param key64Character
     *  The key_64_character
     */
    public PasswordRequest(String login, String key64Character) {
        // This constructor leaves code null, so getCode returns null for requests built this way.
        this.login = login;
        this.key64Character = key64Character;
    }

    /**
     * Sets all three fields, including code.
     */
    public PasswordRequest(String login, String code, String key64Character) {
        this.login = login;
        this.code = code;
        this.key64Character = key64Character;
    }

    /**
     *
     * @return
     *     The login
     */
    public String getLogin() {
        return login;
    }

    /**
     *
     * @param login
     *     The login
     */
    public void setLogin(String login) {
        this.login = login;
    }

    /**
     *
     * @return
     *     The key64Character
     */
    public String getKey64Character() {
        return key64Character;
    }

    /**
     *
     * @param key64Character
     *     The key64Character
     */
    public void setKey64Character(String key64Character) {
        this.key64Character = key64Character;
    }


    /**
     * Returns null unless the three-argument constructor or setCode supplied a code.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
