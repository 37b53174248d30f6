package org.norvitia.buspay.api.Drupal.model;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;

import org.norvitia.buspay.App;

/**
 * Билет
 */
public class Ticket implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("langcode")
    @Expose
    private String langcode;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("created")
    @Expose
    private Integer created;
    @SerializedName("changed")
    @Expose
    private Integer changed;
    @SerializedName("returnStamp")
    @Expose
    private Object returnStamp;
    @SerializedName("passenger_id")
    @Expose
    private Object passengerId;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("place_id")
    @Expose
    private String placeId;
    @SerializedName("ext_id")
    @Expose
    private String extId;
    @SerializedName("cost")
    @Expose
    private Integer cost;
    @SerializedName("returnAmount")
    @Expose
    private Integer returnAmount;
    @SerializedName("insurance")
    @Expose
    private Integer insurance;
    @SerializedName("data")
    @Expose
    private String data;
    private TicketInfo      ticketInfo;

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
     *     The uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 
     * @param uuid
     *     The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     *
     * @return
     *     The langcode
     */
    public String getLangcode() {
        return langcode;
    }

    /**
     *
     * @param langcode
     *     The langcode
     */
    public void setLangcode(String langcode) {
        this.langcode = langcode;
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
     *     The created
     */
    public Integer getCreated() {
        return created;
    }

    /**
     * 
     * @param created
     *     The created
     */
    public void setCreated(Integer created) {
        this.created = created;
    }

    /**
     * 
     * @return
     *     The changed
     */
    public Integer getChanged() {
        return changed;
    }

    /**
     * 
     * @param changed
     *     The changed
     */
    public void setChanged(Integer changed) {
        this.changed = changed;
    }

    /**
     * 
     * @return
     *     The returnStamp
     */
    public Object getReturnStamp() {
        return returnStamp;
    }

    /**
     * 
     * @param returnStamp
     *     The returnStamp
     */
    public void setReturnStamp(Object returnStamp) {
        this.returnStamp = returnStamp;
    }

    /**
     * 
     * @return
     *     The passengerId
     */
    public Object getPassengerId() {
        return passengerId;
    }

    /**
     * 
     * @param passengerId
     *     The passenger_id
     */
    public void setPassengerId(Object passengerId) {
        this.passengerId = passengerId;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The placeId
     */
    public String getPlaceId() {
        return placeId;
    }

    /**
     * 
     * @param placeId
     *     The place_id
     */
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * 
     * @return
     *     The extId
     */
    public String getExtId() {
        return extId;
    }

    /**
     * 
     * @param extId
     *     The ext_id
     */
    public void setExtId(String extId) {
        this.extId = extId;
    }

    /**
     * 
     * @return
     *     The cost
     */
    public Integer getCost() {
        return cost;
    }

    /**
     * 
     * @param cost
     *     The cost
     */
    public void setCost(Integer cost) {
        this.cost = cost;
    }

    /**
     * 
     * @return
     *     The returnAmount
     */
    public Integer getReturnAmount() {
        return returnAmount;
    }

    /**
     * 
     * @param returnAmount
     *     The returnAmount
     */
    public void setReturnAmount(Integer returnAmount) {
        this.returnAmount = returnAmount;
    }

    /**
     * 
     * @return
     *     The insurance
     */
    public Integer getInsurance() {
        return insurance;
    }

    /**
     * 
     * @param insurance
     *     The insurance
     */
    public void setInsurance(Integer insurance) {
        this.insurance = insurance;
    }


    /**
     * 
     * @return
     *     The data
     */
    public String getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(String data) {
        this.data = data;
    }


    /**
     * Получение информации о билете из данных
     * @return Полученный объект информации о билете
     */
    public TicketInfo getTicketInfo()
    {
        // Ticket info given to setTicketInfo comes first. Otherwise the data JSON is parsed on
        // every call, so each call returns a fresh object and repeats the parse.
        if (ticketInfo != null) return ticketInfo;
        TicketInfo res;
        try {
            // A null data string makes Gson return null without an exception. Malformed JSON
            // raises JsonSyntaxException, which is logged and also ends in null. Other Gson errors
            // are not caught here.
            res = new GsonBuilder().serializeNulls().create().fromJson(data, TicketInfo.class);
        }catch(JsonSyntaxException e)
        {
            Log.d("bzz",e.getLocalizedMessage());
            return null;
        }

        return res;
    }

    /**
     * Задание информации о билете
     */
    public void setTicketInfo(TicketInfo ti)
    {
        this.ticketInfo     = ti;
    }

    /**
     * Получение полной стоимости билета (с учетом страховки)
     */
    public double getFullCost()
    {
        // The arithmetic treats cost as hundredths of the currency unit and insurance_cost as
        // whole units. Insurance is therefore scaled by 100 before adding, and the sum is divided
        // once. Example: cost 150000 and insurance "200.50" give 150000 + 20050 = 170050, returned
        // as 1700.5.
        double      cost        = 0.0;
        // Unboxing throws NullPointerException if cost is null.
        cost        += getCost();

        // Insurance is added only for status 1 or 2 with a cost present. If data does not parse,
        // getTicketInfo returns null and the cost is returned without insurance. A cost string
        // that is not a number makes Double.valueOf throw NumberFormatException.
        if (getTicketInfo() != null && getTicketInfo().hasInsurance())
            if (getTicketInfo().getInsuranceCost() != null) {
                double      cIns    = Double.valueOf(getTicketInfo().getInsuranceCost());
                cost    += cIns * 100.0;
            }
        return cost/100.0;
    }

    /**
     * Получение отформатированной полной стоимости билета с учетом локали
     * @return Отформатированная стоимость
     */
    public String getFullCostFormatted()
    {
        // Formats with the app's locale, so 1700.5 appears with that locale's currency symbol and
        // decimal separator.
        return NumberFormat.getCurrencyInstance(App.getLocale()).format(getFullCost());
    }

}
