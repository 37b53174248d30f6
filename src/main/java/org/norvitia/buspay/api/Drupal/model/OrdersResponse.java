package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

import org.norvitia.buspay.App;

/**
 * The user's orders. An order holds one batch per race, and a batch holds its tickets.
 */
public class OrdersResponse {

    @SerializedName("order_info")
    @Expose
    private List<OrderInfo> orderInfo;

    public List<OrderInfo> getOrderInfo() {
        return orderInfo;
    }

    /**
     * state 1 means not paid yet.
     */
    public static class OrderInfo {

        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("state")
        @Expose
        private Integer state;

        @SerializedName("payment_form_url")
        @Expose
        private String paymentFormUrl;

        @SerializedName("batches")
        @Expose
        private List<Batch> batches;

        public Integer getId() {
            return id;
        }

        public Integer getState() {
            return state;
        }

        public String getPaymentFormUrl() {
            return paymentFormUrl;
        }

        public List<Batch> getBatches() {
            return batches;
        }
    }

    /**
     * state runs 1 to 8. orderId is set by the client from the parent order. Serializable, since
     * it travels in an intent.
     */
    public static class Batch implements Serializable {

        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("state")
        @Expose
        private Integer state;

        @SerializedName("tickets")
        @Expose
        private List<Ticket> tickets;

        private Integer orderId;

        public Integer getId() {
            return id;
        }

        public Integer getState() {
            return state;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        /**
         * The sum of the tickets' full costs, insurance included, in the app's locale.
         */
        public String getFullCostFormatted() {
            double cost = 0.0;
            for (Ticket ticket : tickets) {
                cost += ticket.getFullCost();
            }
            return NumberFormat.getCurrencyInstance(App.getLocale()).format(cost);
        }
    }
}
