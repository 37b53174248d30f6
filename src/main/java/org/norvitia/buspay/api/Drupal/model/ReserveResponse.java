/*
 * Gson model of the reserve reply, with the new order's id and payment page address nested under
 * result.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reserved order and the address of its payment page.
 */
public class ReserveResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Reads the same id and payment_form_url keys that OrdersResponse.OrderInfo reads for an
     * existing order.
     */
    public static class Result {

        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("payment_form_url")
        @Expose
        private String paymentFormUrl;

        public Integer getId() {
            return id;
        }

        public String getPaymentFormUrl() {
            return paymentFormUrl;
        }
    }
}
