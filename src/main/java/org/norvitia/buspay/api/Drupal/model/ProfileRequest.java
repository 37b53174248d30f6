/*
 * Builds a profile request body for Gson with mail, field_phone and a password nested one level
 * down. The constructor wraps the password string in a Pass, so new ProfileRequest(m, p, s) maps
 * to {"mail": m, "field_phone": p, "pass": {"value": s}}. Pass is a non-static inner class, so
 * each instance is tied to an enclosing ProfileRequest and is created through one, as the
 * constructor does.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileRequest {

    @SerializedName("mail")
    @Expose
    private String mail;
    @SerializedName("field_phone")
    @Expose
    private String fieldPhone;

    /**
     * 
     * @return
     *     The mail
     */
    public String getMail() {
        return mail;
    }

    /**
     * 
     * @param mail
     *     The mail
     */
    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * 
     * @return
     *     The fieldPhone
     */
    public String getFieldPhone() {
        return fieldPhone;
    }

    /**
     * 
     * @param fieldPhone
     *     The field_phone
     */
    public void setFieldPhone(String fieldPhone) {
        this.fieldPhone = fieldPhone;
    }

    /**
     * 
     * @return
     *     The pass
     */
    public Pass getPass() {
        return pass;
    }

    /**
     * 
     * @param pass
     *     The pass
     */
    public void setPass(Pass pass) {
        this.pass = pass;
    }

    /**
     * The constructor always sets this to a new Pass, though setPass can later replace it with
     * null.
     */
    @SerializedName("pass")
    @Expose
    private Pass pass;

    public ProfileRequest(String mail, String fieldPhone, String pass) {
        this.mail = mail;
        this.fieldPhone = fieldPhone;
        this.pass = new Pass(pass);
    }

    public class Pass {

        @SerializedName("value")
        @Expose
        private String value;

        /**
         * Holds the password string as given, sent under the key value.
         */
        public Pass(String value) {
            this.value = value;
        }

        /**
         * 
         * @return
         *     The value
         */
        public String getValue() {
            return value;
        }

        /**
         * 
         * @param value
         *     The value
         */
        public void setValue(String value) {
            this.value = value;
        }

    }
}
