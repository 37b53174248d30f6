/*
 * Holds one passenger's identity and document details and is Serializable. Gson binds each field
 * to a snake_case JSON key through @SerializedName. Field initializers give empty strings, zero
 * codes and a fixed citizenship string as defaults. Most getters replace a stored null with a
 * default, so callers can use their results without null checks. getBirthPlace and getPhone return
 * the field as stored. GetShortName and GetFullName read the three name fields directly and build
 * display strings from them.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Пассажир
 */
public class Passenger implements Serializable {

    /**
     * id and status have no initializer, so both stay null until they are set or read from JSON,
     * and their getters return them unguarded.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * These defaults apply when an object is built through the no-argument constructor and a key
     * is absent. The setters accept null, which the guarded getters then replace.
     */
    @SerializedName("document_type")
    @Expose
    private Integer document_type  = 0;
    @SerializedName("document_series")
    @Expose
    private String document_series = "";
    @SerializedName("document_num")
    @Expose
    private String document_num    = "";
    @SerializedName("first_name")
    @Expose
    private String first_name      = "";
    @SerializedName("last_name")
    @Expose
    private String last_name       = "";
    @SerializedName("middle_name")
    @Expose
    private String middle_name     = "";
    @SerializedName("gender")
    @Expose
    private Integer gender         = 0;
    @SerializedName("birth_date")
    @Expose
    private Integer birth_date     = 0;
    @SerializedName("birth_place")
    @Expose
    private String birth_place     = "";
    /**
     * This is the only non-empty string default. getCitizenship returns an empty string, not this
     * value, once the field has been set to null.
     */
    @SerializedName("citizenship")
    @Expose
    private String citizenship     = "Россия";
    @SerializedName("phone")
    @Expose
    private String phone           = "";

    /**
     * With this no-argument constructor present, Gson creates instances through it, so the field
     * initializers above run.
     */
    public Passenger() {
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The document_type
     */
    public Integer getDocumentType() {
        return (document_type == null) ? 0 : document_type;
    }

    /**
     * 
     * @param documentType
     *     The document_type
     */
    public void setDocumentType(Integer documentType) {
        this.document_type = documentType;
    }

    /**
     * 
     * @return
     *     The document_series
     */
    public String getDocumentSeries() {
        return (document_series == null) ? "" : document_series;
    }

    /**
     * 
     * @param documentSeries
     *     The document_series
     */
    public void setDocumentSeries(String documentSeries) {
        this.document_series = documentSeries;
    }

    /**
     * 
     * @return
     *     The document_num
     */
    public String getDocumentNum() {
        return (document_num == null) ? "" : document_num;
    }

    /**
     * 
     * @param documentNum
     *     The document_num
     */
    public void setDocumentNum(String documentNum) {
        this.document_num = documentNum;
    }

    /**
     * 
     * @return
     *     The first_name
     */
    public String getFirstName() {
        return (first_name == null) ? "" : first_name;
    }

    /**
     * 
     * @param firstName
     *     The first_name
     */
    public void setFirstName(String firstName) {
        this.first_name = firstName;
    }

    /**
     * 
     * @return
     *     The last_name
     */
    public String getLastName() {
        return (last_name == null) ? "" : last_name;
    }

    /**
     * 
     * @param lastName
     *     The last_name
     */
    public void setLastName(String lastName) {
        this.last_name = lastName;
    }

    /**
     * 
     * @return
     *     The middle_name
     */
    public String getMiddleName() {
        return (middle_name == null) ? "" : middle_name;
    }

    /**
     * 
     * @param middleName
     *     The middle_name
     */
    public void setMiddleName(String middleName) {
        this.middle_name = middleName;
    }

    /**
     * 
     * @return
     *     The gender
     */
    public Integer getGender() {
        // A null gender reads as 1, while the field starts at 0, so a fresh object and one with
        // gender set to null report different values.
        return (gender == null) ? 1 : gender;
    }

    /**
     * 
     * @param gender
     *     The gender
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * 
     * @return
     *     The birth_date
     */
    public Integer getBirthDate() {
        return (birth_date == null) ? 0 : birth_date;
    }

    /**
     * 
     * @param birthDate
     *     The birth_date
     */
    public void setBirthDate(Integer birthDate) {
        this.birth_date = birthDate;
    }

    /**
     * 
     * @return
     *     The birth_place
     */
    public String getBirthPlace() {
        // There is no null guard here or in getPhone, so a null stored by the setter comes back as
        // null.
        return birth_place;
    }

    /**
     * 
     * @param birthPlace
     *     The birth_place
     */
    public void setBirthPlace(String birthPlace) {
        this.birth_place = birthPlace;
    }

    /**
     * 
     * @return
     *     The citizenship
     */
    public String getCitizenship() {
        return (citizenship == null) ? "" : citizenship;
    }

    /**
     * 
     * @param citizenship
     *     The citizenship
     */
    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    /**
     * 
     * @return
     *     The phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 
     * @param phone
     *     The phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * Получение короткой строки ФИО
     * @return Короткая строка ФИО
     */
    public String GetShortName()
    {
        String res;

        // The surname comes first, then the initials, and a null surname gives an empty start. For
        // last name Ab, first Cd and middle Ef the result is "Ab C. E.".
        res = (last_name == null)? "" : last_name;
        // An empty or null first name adds a lone space instead of an initial, so last name Ab
        // with middle name Ef gives "Ab  E." with two spaces.
        res += ((first_name != null && first_name.length()>0)? " "+first_name.charAt(0)+"." : " ");
        res += ((middle_name != null && middle_name.length()>0)? " "+middle_name.charAt(0)+"." : " ");

        return res;
    }

    /**
     * Получение полной строки ФИО
     * @return Полная строка ФИО
     */
    public String GetFullName()
    {
        String res;

        // This uses the same layout as GetShortName with whole names: Ab, Cd and Ef give "Ab Cd
        // Ef". A missing middle name leaves a trailing space, giving "Ab Cd ".
        res = (last_name == null)? "" : last_name;
        res += ((first_name != null && first_name.length()>0)? " "+first_name : " ");
        res += ((middle_name != null && middle_name.length()>0)? " "+middle_name : " ");

        return res;
    }

}
