/*
 * Holds one passenger's checkout data on top of the inherited Passenger fields. That data covers
 * the outbound and return seat, the ticket type, the document name, the birth date text, and the
 * ticket and insurance prices for both legs. String getters turn a null field into an empty
 * string, so callers can compare or show them without null checks, while setters store whatever
 * they receive, null included. Prices feed private total methods that add insurance only while the
 * insurance flag is on. Public methods format those totals and the bare insurance prices as
 * currency in App.getLocale(), and isEquals matches two passengers on personal and document data
 * alone.
 */
package org.norvitia.buspay.model;

import java.text.NumberFormat;

import org.norvitia.buspay.App;
import org.norvitia.buspay.api.Drupal.model.Passenger;

public class CheckoutPassenger extends Passenger {

    /**
     * No initializer, so it stays null until set, yet getInternalUuid returns an empty string in
     * that case.
     */
    private String internalUuid;

    private String placeId = "";
    private String placeName = "";

    /**
     * Return-leg counterparts of the outbound seat fields, also starting as empty strings.
     */
    private String placeBackId = "";
    private String placeBackName = "";

    private String ticketType = "0"; // Вид поездки уникальный номер (ИД) вид поездки
    private String ticketTypeName = ""; //тип билета

    /**
     * Starts at "0" like the outbound type, but once it is set to null the getter returns an empty
     * string, not "0".
     */
    private String ticketBackType = "0";
    private String ticketBackTypeName = ""; //Вид поездки*

    private String documentName = "";


    private String birdDayString = ""; // Дата рождения

    private boolean isInsurance = true; //включена страховка

    /**
     * Read and written only through its own accessors, and none of the cost methods here consult
     * it, so totals follow isInsurance alone.
     */
    private boolean isDisableInsurance = false;

    /**
     * Plain doubles with no rounding; a leg's total is its ticket price plus, when isInsurance is
     * true, that leg's insurance price.
     */
    private double ticketCost = 0.0;
    private double ticketBackCost = 0.0;
    private double insuranceCost = 0.0;
    private double insuranceBackCost = 0.0;



    public String getPlaceId() {

        return placeId==null?"":placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getTicketType() {
        return ticketType==null?"":ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getBirdDayString() {
        return birdDayString==null?"":birdDayString;
    }

    public void setBirdDayString(String birdDayString) {
        this.birdDayString = birdDayString;
    }

    public boolean isInsurance() {
        return isInsurance;
    }

    public void setInsurance(boolean insurance) {
        isInsurance = insurance;
    }


    public String getTicketBackType() {
        return ticketBackType==null?"":ticketBackType;
    }

    public void setTicketBackType(String ticketBackType) {
        this.ticketBackType = ticketBackType;
    }

    public String getPlaceBackId() {
        return placeBackId==null?"":placeBackId;
    }

    public void setPlaceBackId(String placeBackId) {
        this.placeBackId = placeBackId;
    }



    public String getPlaceName() {
        return placeName==null?"":placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }


    public String getPlaceBackName() {
        return placeBackName==null?"":placeBackName;
    }

    public void setPlaceBackName(String placeBackName) {
        this.placeBackName = placeBackName;
    }

    public String getTicketTypeName() {
        return ticketTypeName==null?"":ticketTypeName;
    }

    public void setTicketTypeName(String ticketTypeName) {
        this.ticketTypeName = ticketTypeName;
    }

    public String getTicketBackTypeName() {
        return ticketBackTypeName==null?"":ticketBackTypeName;
    }

    public void setTicketBackTypeName(String ticketBackTypeName) {
        this.ticketBackTypeName = ticketBackTypeName;
    }

    public String getDocumentName() {
        return documentName==null?"":documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getInternalUuid() {
        return internalUuid==null?"":internalUuid;
    }

    public void setInternalUuid(String internalUuid) {
        this.internalUuid = internalUuid;
    }





    /**
     * Compares nine inherited fields in order and stops at the first mismatch. Place, ticket type
     * and cost fields are ignored, so the same person booked on different seats counts as equal.
     * Each comparison calls equals on this object's value with the other's as argument.
     */
    public boolean isEquals(CheckoutPassenger checkoutPassenger){

        if(!getFirstName().equals(checkoutPassenger.getFirstName()))
            return false;

        if(!getMiddleName().equals(checkoutPassenger.getMiddleName()))
            return false;

        if(!getLastName().equals(checkoutPassenger.getLastName()))
            return false;

        if(!getBirthDate().equals(checkoutPassenger.getBirthDate()))
            return false;

        if(!getGender().equals(checkoutPassenger.getGender()))
            return false;

        if(!getCitizenship().equals(checkoutPassenger.getCitizenship()))
            return false;

        if(!getDocumentType().equals(checkoutPassenger.getDocumentType()))
            return false;

        if(!getDocumentSeries().equals(checkoutPassenger.getDocumentSeries()))
            return false;

        if(!getDocumentNum().equals(checkoutPassenger.getDocumentNum()))
            return false;

        return true;
    }

    public double getInsuranceCost() {
        return insuranceCost;
    }

    public void setInsuranceCost(double insuranceCost) {
        this.insuranceCost = insuranceCost;
    }

    public double getTicketCost() {
        return ticketCost;
    }

    public void setTicketCost(double ticketCost) {
        this.ticketCost = ticketCost;
    }

    public double getTicketBackCost() {
        return ticketBackCost;
    }

    public void setTicketBackCost(double ticketBackCost) {
        this.ticketBackCost = ticketBackCost;
    }

    public double getInsuranceBackCost() {
        return insuranceBackCost;
    }

    public void setInsuranceBackCost(double insuranceBackCost) {
        this.insuranceBackCost = insuranceBackCost;
    }


    /**
     * Example: ticketCost 1200.0 and insuranceCost 50.0 give 1250.0 with insurance on and 1200.0
     * with it off.
     */
    private double getFullCost(){
        double result = ticketCost;

        if(isInsurance){
            result = result + insuranceCost;
        }

        return result;
    }


    public String getFullCostFormatted(){
        // A new currency formatter is built on each call, so a change of App.getLocale() shows on
        // the next call.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(App.getLocale());
        return numberFormat.format(getFullCost());
    }

    /**
     * Uses the same isInsurance flag as the outbound total, so there is no separate insurance
     * switch for the return leg.
     */
    private double getFullCostBack(){
        double result = ticketBackCost;

        if(isInsurance){
            result = result + insuranceBackCost;
        }

        return result;
    }


    public String getFullCostBackFormatted(){
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(App.getLocale());
        return numberFormat.format(getFullCostBack());
    }

    /**
     * Formats the stored insurance price even when isInsurance is false, unlike the full-cost
     * methods.
     */
    public String getInsuranceCostFormatted(){
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(App.getLocale());
        return numberFormat.format(insuranceCost);
    }

    public String getInsuranceCostBackFormatted(){
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(App.getLocale());
        return numberFormat.format(insuranceBackCost);
    }

    public boolean isDisableInsurance() {
        return isDisableInsurance;
    }

    public void setDisableInsurance(boolean disableInsurance) {
        isDisableInsurance = disableInsurance;
    }
}
