/*
 * Request body for a refund. It is built once through the constructor, has no getters, and Gson
 * writes it under the keys fio, phone and address.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The refund form: full name, phone and address.
 */
public class RefundRequest {

    @SerializedName("fio")
    @Expose
    private String fio;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("address")
    @Expose
    private String address;

    public RefundRequest(String fio, String phone, String address) {
        this.fio = fio;
        this.phone = phone;
        this.address = address;
    }
}
