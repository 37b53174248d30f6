/*
 * Sends the race search to the HTTP API asynchronously and reports back through the listener. A
 * 200 reply with a body passes its result to onFinished, while any other status or a failed call
 * goes to onFailure. Each call makes its own request, and the class keeps no state between calls.
 */
package org.norvitia.buspay.ui.RaceSearchResult;

import android.util.Log;

import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.SearchRacesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaceSearchResultRepository implements
        RaceSearchResultContract.Repository {

    @Override
    public void getRaceList(int dispatchStationId, int arrivalStationId, long dispatchDate, long returnDate, final OnFinishedListener onFinishedListener) {
        Call<SearchRacesResponse> call = DrupalApi.getInstance().getService().searchRaces(dispatchStationId, arrivalStationId, dispatchDate, returnDate);
        call.enqueue(new Callback<SearchRacesResponse>() {
            @Override
            public void onResponse(Call<SearchRacesResponse> call, Response<SearchRacesResponse> response) {
                // Both conditions are needed: a 200 reply with no body is also routed to
                // onFailure.
                if (response.code() == 200 && response.body() != null) {
                    onFinishedListener.onFinished(response.body().getResult());
                } else {
                    // Wraps the status in a Throwable, so a 500 reply arrives as "Server error.
                    // Code: 500".
                    onFinishedListener.onFailure(new Throwable("Server error. Code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<SearchRacesResponse> call, Throwable t) {
                // Falls back to a fixed text when the throwable carries no message.
                Log.d("bzz", t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
                onFinishedListener.onFailure(t);
            }
        });
    }
}
