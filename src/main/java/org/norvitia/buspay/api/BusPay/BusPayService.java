/*
 * Retrofit interface for the bus booking API. Every call is a GET returning a typed response.
 * Station lookups return StationResponse for dispatch stations and for arrivals from one station
 * id. Race search, race extra info and free places all take a dispatch and arrival station id in
 * the path. The last two also take a race id as a string.
 */
package org.norvitia.buspay.api.BusPay;

import java.util.List;

import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.api.model.ConstantResponse;
import org.norvitia.buspay.api.model.FreePlacesResponse;
import org.norvitia.buspay.api.model.RaceInfoResponse;
import org.norvitia.buspay.api.model.RaceResponse;
import org.norvitia.buspay.api.model.StationResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BusPayService {
    /**
     * Path values fill the URL segments in order. raceId is a String and is URL-encoded by
     * Retrofit, because encoded is left false.
     */
    @GET("api/getfreeplaces/{dispatchStationId}/{arrivalStationId}/{raceId}")
    Call<FreePlacesResponse> getFreePlaces(@Path("dispatchStationId") int dispatchStationId,
                                           @Path("arrivalStationId") int arrivalId,
                                           @Path("raceId") String raceId);

    @GET("api/dispatch")
    Call<StationResponse> getDispatchStations();

    @GET("api/constants")
    Call<ConstantResponse> getConstants();

    @GET("api/arrival/{stationId}")
    Call<StationResponse> getArrivalStations(@Path("stationId") int stationId);

    @GET("api/getraceextrainfo/{dispatchStationId}/{arrivalStationId}/{raceId}")
    Call<RaceInfoResponse> getRaceInfo(@Path("dispatchStationId") int dispatchStationId,
                                       @Path("arrivalStationId") int arrivalId,
                                       @Path("raceId") String raceId);

    /**
     * Each list element becomes its own repeated parameter, with name and value sent unencoded.
     * For example, [100.0, 250.5] gives types[]=100.0&types[]=250.5, and an empty list sends no
     * parameter.
     */
    @GET("api/getinsurancecost")
    Call<DefaultResponse> getInsuranceCost(@Query(value = "types[]", encoded = true) List<Double> prices);

    /**
     * The timestamp is placed in the path as a plain long, after both station ids.
     */
    @GET("api/findraces/{dispatchStationId}/{arrivalStationId}/{timestamp}")
    Call<RaceResponse> getRaces(@Path(value = "dispatchStationId") int dispatchStationId,
                                @Path("arrivalStationId") int arrivalStationId,
                                @Path("timestamp") long timestamp);
}
