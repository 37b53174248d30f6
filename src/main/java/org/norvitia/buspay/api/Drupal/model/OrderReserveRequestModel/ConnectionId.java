package org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The race connection, sent as an entity reference.
 */
public class ConnectionId {

    @SerializedName("target_id")
    @Expose
    private Integer targetId;

    public ConnectionId(Integer targetId) {
        this.targetId = targetId;
    }
}
