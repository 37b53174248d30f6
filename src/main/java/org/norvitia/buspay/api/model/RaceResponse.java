package org.norvitia.buspay.api.model;

/**
 * Reply type of BusPayService.getRaces, which nothing calls; no member is read.
 */
public class RaceResponse {
}
