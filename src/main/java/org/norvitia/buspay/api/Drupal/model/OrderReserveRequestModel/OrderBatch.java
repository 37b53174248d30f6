/*
 * Wraps a BatchEntity under the JSON key "entity", the same entity wrapper that Ticket puts around
 * each TicketEntity.
 */
package org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderBatch {

    @SerializedName("entity")
    @Expose
    private BatchEntity entity;

    public BatchEntity getEntity() {
        return entity;
    }

    public void setEntity(BatchEntity entity) {
        this.entity = entity;
    }

}
