/*
 * Wraps one TicketEntity under the JSON key "entity" for the tickets list in BatchEntity; the
 * constructor takes the entity, and setEntity can swap it later.
 */
package org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ticket {

    @SerializedName("entity")
    @Expose
    private TicketEntity entity;

    public Ticket(TicketEntity entity) {
        this.entity = entity;
    }

    public TicketEntity getEntity() {
        return entity;
    }

    public void setEntity(TicketEntity entity) {
        this.entity = entity;
    }

}
