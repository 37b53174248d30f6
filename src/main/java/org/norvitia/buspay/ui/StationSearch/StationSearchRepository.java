/*
 * Loads dispatch or arrival station lists through BusPayService and reports back asynchronously to
 * an OnFinishedListener. Both methods enqueue a Retrofit call. A response with a body passes its
 * result list to onFinished. A response without a body becomes onFailure with a message holding
 * the status code. A transport failure is logged and forwarded to onFailure.
 */
package org.norvitia.buspay.ui.StationSearch;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.BusPay.BusPayService;
import org.norvitia.buspay.api.model.Station;
import org.norvitia.buspay.api.model.StationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationSearchRepository implements StationSearchContract.Repository {

    private BusPayService service;

    public StationSearchRepository() {
        // The service is taken from the BusPayApi instance once, when the repository is created.
        service = BusPayApi.getInstance().getService();
    }

    @Override
    public void getDispatchStationList(final OnFinishedListener onFinishedListener) {
        // On Android, Retrofit runs these callbacks on the main thread, which lets the listener
        // update views directly.
        service.getDispatchStations().enqueue(new Callback<StationResponse>() {
            @Override
            public void onResponse(@NonNull Call<StationResponse> call, @NonNull Response<StationResponse> response) {
                // A missing body, as with a non-2xx status, is reported through onFailure.
                List<Station> stations = new ArrayList<>();
                if (response.body() != null) {
                    stations = response.body().getResult();
                } else {
                    // The code is appended with no space, so a 404 produces the message "HTTP
                    // ERROR404".
                    onFinishedListener.onFailure(new Throwable("HTTP ERROR" + response.code()));
                    return;
                }
                onFinishedListener.onFinished(stations);
            }

            @Override
            public void onFailure(@NonNull Call<StationResponse> call, @NonNull Throwable t) {
                // String.valueOf turns a null message into the text "null", so Log.d always
                // receives a string.
                Log.d("bzz", String.valueOf(t.getLocalizedMessage()));
                onFinishedListener.onFailure(t);
            }
        });
    }

    @Override
    public void getArrivalStationList(int id, final OnFinishedListener onFinishedListener) {
        // Same handling as the dispatch list, applied to the arrival stations for the given id.
        service.getArrivalStations(id).enqueue(new Callback<StationResponse>() {
            @Override
            public void onResponse(@NonNull Call<StationResponse> call, @NonNull Response<StationResponse> response) {
                List<Station> stations = new ArrayList<>();
                if (response.body() != null) {
                    stations = response.body().getResult();
                } else {
                    // As with dispatch, a missing body is reported with the status code appended,
                    // for example "HTTP ERROR500".
                    onFinishedListener.onFailure(new Throwable("HTTP ERROR" + response.code()));
                    return;
                }
                onFinishedListener.onFinished(stations);
            }

            @Override
            public void onFailure(@NonNull Call<StationResponse> call, @NonNull Throwable t) {
                Log.d("bzz", String.valueOf(t.getLocalizedMessage()));
                onFinishedListener.onFailure(t);
            }
        });
    }
}
