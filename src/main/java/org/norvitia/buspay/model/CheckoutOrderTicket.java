/*
 * Plain holder for one checkout row, filled through setters and read through getters, with no
 * logic tying its fields together. Text fields start null and both flags start false. A row built
 * without calls to setHasInsurance or setDisableInsurance therefore shows insurance as not chosen
 * and not disabled.
 */
package org.norvitia.buspay.model;

/**
 * One passenger's ticket row on the checkout screen. cost and insuranceCost are already
 * formatted.
 */
public class CheckoutOrderTicket {
    /**
     * An Integer, so it stays null until setId is called.
     */
    private Integer id;
    private String name;
    private String document;
    private String seat;
    private boolean hasInsurance;
    private String type;
    private String cost;
    private String insuranceCost;
    /**
     * Separate from hasInsurance. Setting it does not clear hasInsurance, so the caller must keep
     * the two consistent.
     */
    private boolean disableInsurance;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    /**
     * A boolean getter named with get rather than is, like getDisableInsurance.
     */
    public boolean getHasInsurance() {
        return hasInsurance;
    }

    public void setHasInsurance(boolean hasInsurance) {
        this.hasInsurance = hasInsurance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getInsuranceCost() {
        return insuranceCost;
    }

    public void setInsuranceCost(String insuranceCost) {
        this.insuranceCost = insuranceCost;
    }

    public boolean getDisableInsurance() {
        return disableInsurance;
    }

    public void setDisableInsurance(boolean disableInsurance) {
        this.disableInsurance = disableInsurance;
    }
}
