/*
 * Request body for reserving an order. Gson writes it as a batches array, in the order addBatch
 * was called.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.OrderBatch;

/**
 * The reserve body: one batch per race.
 */
public class OrderReserveRequest {

    /**
     * Starts empty, so a request with no batches goes out as an empty array, not null.
     */
    @SerializedName("batches")
    @Expose
    private List<OrderBatch> batches = new ArrayList<>();

    public void addBatch(OrderBatch batch) {
        batches.add(batch);
    }
}
