/*
 * Wraps the network calls behind checkout. Constants, free places, race info and insurance costs
 * go through BusPayApi, while saved passengers, passenger creation and order reservation go
 * through DrupalApi. Each method enqueues an asynchronous Retrofit call and reports to the given
 * listener: a parsed result on HTTP 200 with a body, and onFailure on other codes, on transport
 * errors and, outside getPassengers, on a missing body. Creation and reservation send the CSRF
 * token from App.userAuthData, so they need a signed-in user. getSexList alone answers
 * synchronously, with fixed values.
 */
package org.norvitia.buspay.ui.Checkout;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.api.Drupal.model.PassengersResponse;
import org.norvitia.buspay.api.Drupal.model.ReserveResponse;
import org.norvitia.buspay.api.model.Constant;
import org.norvitia.buspay.api.model.ConstantResponse;
import org.norvitia.buspay.api.model.FreePlace;
import org.norvitia.buspay.api.model.FreePlacesResponse;
import org.norvitia.buspay.api.model.RaceInfoResponse;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.model.CheckoutPassenger;
import org.norvitia.buspay.model.KeyValue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckoutRepository implements CheckoutContract.Repository {

    final private static String TAG = "CheckoutRepository";

    @Override
    public void getConstants(final OnFinishedListener onFinishedListener) {
        Call<ConstantResponse> call = BusPayApi.getInstance().getService().getConstants();
        call.enqueue(new Callback<ConstantResponse>() {
            @Override
            public void onResponse(Call<ConstantResponse> call, Response<ConstantResponse> response) {
                // Only status 200 with a body counts as success. Any other reply becomes a generic
                // "Server error" failure.
                if(response.code() == 200 && response.body() != null) {
                    Constant constants = response.body().getConstant();
                    onFinishedListener.onFinishedConstants(constants);
                } else {
                    onFinishedListener.onFailure(new Throwable("Server error"));
                }
            }

            @Override
            public void onFailure(Call<ConstantResponse>call, Throwable t) {
                // "err" is logged in place of a null message, and the original Throwable is then
                // passed on unchanged.
                Log.d(TAG, t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
                onFinishedListener.onFailure(t);
            }
        });
    }

    @Override
    public void getPassengers(final OnFinishedListener onFinishedListener) {
        DrupalApi.getInstance().getService().getPassengers().enqueue(new Callback<PassengersResponse>() {
            
            @Override
            public void onResponse(Call<PassengersResponse> call, Response<PassengersResponse> response) {
                // A 200 reply without a body calls no listener method.
                if(response.code() == 200) {
                    if (response.body() != null) {
                        onFinishedListener.onFinishedPassengers(response.body().getPassengerList());
                    }
                } else {
                    onFinishedListener.onFailure(new Throwable("Server error"));
                }
            }

            @Override
            public void onFailure(Call<PassengersResponse>call, Throwable t) {
                Log.d("bzz err", t.getMessage() == null ? "err" : t.getMessage());
                onFinishedListener.onFailure(t);
            }
        });
    }

    @Override
    public void getFreePlaces(int from_station_id, int to_station_id, String race_id, final OnFinishedListener onFinishedListener) {
        BusPayApi.getInstance().getService().getFreePlaces(from_station_id, to_station_id, race_id)
                .enqueue(new Callback<FreePlacesResponse>() {
            @Override
            public void onResponse(Call<FreePlacesResponse> call, Response<FreePlacesResponse> response) {
                // A null result is replaced by an empty list. The presenter then receives an empty
                // list and hides the add-ticket button instead of reporting a failure.
                if(response.code() == 200 && response.body() != null) {
                    List<FreePlace> freePlaces = new ArrayList<>();
                    if (response.body().getResult() != null) {
                        freePlaces = response.body().getResult();
                    }
                    onFinishedListener.onFinishedFreePlaces(freePlaces);
                } else {
                    onFinishedListener.onFailure(new Throwable("Server error"));
                }
            }

            @Override
            public void onFailure(Call<FreePlacesResponse>call, Throwable t) {
                Log.d(TAG, t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
                onFinishedListener.onFailure(t);
            }
        });
    }

    @Override
    public void getInsuranceCost(List<Double> ticketCosts, final OnFinishedListener onFinishedListener) {
        // Ticket prices are sent in order, and the reply's result list is read back position by
        // position in that same order.
        BusPayApi.getInstance().getService().getInsuranceCost(ticketCosts)
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        if(response.code() == 200 && response.body() != null) {
                            List<Double> costs = new ArrayList<>();
                            // Each entry is parsed from its text form. An entry that does not
                            // parse counts as 0, so every later cost keeps its ticket type's
                            // place.
                            for (int i=0; i < response.body().getResult().size(); i++)
                            try {
                                costs.add(Double.valueOf(response.body().getResult().get(i).toString()));
                            } catch ( Exception e) { costs.add(0.0); }
                            onFinishedListener.onFinishedInsuranceCost(costs);
                        } else {
                            onFinishedListener.onFailure(new Throwable("Server error"));
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse>call, Throwable t) {
                        Log.d(TAG, t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
                        onFinishedListener.onFailure(t);
                    }
                });
    }

    @Override
    public void getRaceInfo(int dispatch_station_id, int arrival_station_id, String race_id, final OnFinishedListener onFinishedListener) {
        BusPayApi.getInstance().getService().getRaceInfo(dispatch_station_id, arrival_station_id, race_id)
                .enqueue(new Callback<RaceInfoResponse>() {
                    @Override
                    public void onResponse(Call<RaceInfoResponse> call, Response<RaceInfoResponse> response) {
                        if(response.code() == 200 && response.body() != null) {
                            RaceInfoResponse raceInfoResponse = response.body();
                            // The whole response goes to the listener, which reads the ticket
                            // types from getResult().
                            onFinishedListener.onFinishedRaceInfo(raceInfoResponse);
                        } else {
                            onFinishedListener.onFailure(new Throwable("Server error"));
                        }
                    }

                    @Override
                    public void onFailure(Call<RaceInfoResponse>call, Throwable t) {
                        Log.d(TAG, t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
                        onFinishedListener.onFailure(t);
                    }
                });
    }

    @Override
    public void createPassenger(final CheckoutPassenger passenger, final OnFinishedListener onFinishedListener) {
        // Built from the form fields. The birth date text is turned into a timestamp by
        // AppHelper.textDateToTimestamp, and the other fields are passed as entered.
        PassengerRequest passengerRequest = new PassengerRequest(
                passenger.getFirstName(),
                passenger.getMiddleName(),
                passenger.getLastName(),
                passenger.getGender()+1, // the request expects the gender value shifted by one
                AppHelper.textDateToTimestamp(passenger.getBirdDayString()),
                passenger.getCitizenship(), // Citizenship
                passenger.getDocumentType(),
                passenger.getDocumentSeries(),
                passenger.getDocumentNum()
        );

        // Reads the CSRF token from App.userAuthData, so this runs only for a signed-in user.
        DrupalApi.getInstance().getService().createPassenger(App.userAuthData.getCsrfToken(), passengerRequest)
                .enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Three checks in order: HTTP 200, a non-null body, and no error list in that
                // body. Each failed check calls onFailure with its own message.
                if(response.code() == 200) {

                    if(response.body() != null) {
                        if(!checkErrorResponse(response.body())) {

                            // The new id is read from result.id of the JSON object. It is then
                            // written into the same CheckoutPassenger instance that is handed
                            // back, which is how the presenter gets server ids for its tickets.
                            Integer id = response.body().getAsJsonObject().getAsJsonObject("result").get("id").getAsInt();

                            Log.d(TAG, "created id: " + id);

                            passenger.setId(id);

                            onFinishedListener.onFinishedPassengerCreated(passenger);
                        } else {
                            Log.d(TAG, "create passenger ERROR REQUEST");
                            onFinishedListener.onFailure(new Throwable("ERROR_REQUEST"));
                        }
                    } else {
                        Log.d(TAG, "create passenger RESPONSE ERROR");
                        onFinishedListener.onFailure(new Throwable("RESPONSE ERROR"));
                    }
                } else {
                    Log.d(TAG, "create passenger HTTP ERROR");
                    onFinishedListener.onFailure(new Throwable("HTTP ERROR"));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
                onFinishedListener.onFailure(t);
            }
        });
    }

    @Override
    public void reserveOrder(OrderReserveRequest orderReserveRequest, final OnFinishedListener onFinishedListener) {
        // Sends the assembled order with the CSRF token. On 200 with a body, the whole
        // ReserveResponse goes to the listener.
        DrupalApi.getInstance().getService().orderReserve(App.userAuthData.getCsrfToken(), orderReserveRequest)
                .enqueue(new Callback<ReserveResponse>() {
            @Override
            public void onResponse(Call<ReserveResponse> call, Response<ReserveResponse> response) {
                if(response.code() == 200) {

                    if(response.body() != null) {
                        // The reservation id is logged before the response is passed on.
                        Log.d(TAG, "ID " + response.body().getResult().getId());
                        onFinishedListener.onFinishedReserve(response.body());

                    } else {
                        Log.d(TAG, "reserve Order RESPONSE ERROR");
                        onFinishedListener.onFailure(new Throwable("RESPONSE ERROR"));
                    }
                } else {
                    Log.d(TAG, "reserve Order HTTP ERROR");
                    onFinishedListener.onFailure(new Throwable("HTTP ERROR"));
                }
            }

            @Override
            public void onFailure(Call<ReserveResponse> call, Throwable t) {
                Log.d(TAG, t.getLocalizedMessage() == null ? "err" : t.getLocalizedMessage());
                onFinishedListener.onFailure(t);
            }
        });
    }

    /**
     * Returns true only when the body parses as a DefaultResponse whose success flag is false and
     * whose error list is non-empty. A null body, a successful reply or a JSON syntax error all
     * give false, and createPassenger then goes on to read result.id.
     */
    private boolean checkErrorResponse(JsonElement body) {
        if (body == null) return false;

        boolean hasErrors = false;

        final Gson gson = new Gson();
        try {
            DefaultResponse response = gson.fromJson(body, DefaultResponse.class);
            if(response != null) {
                if (!response.getSuccess() && response.getErrors() != null && response.getErrors().size() > 0) {
                    hasErrors = true;

                    StringBuilder message = new StringBuilder();
                    for (int i = 0; i < response.getErrors().size(); i++ ) {
                        // Each error becomes one log line with the first parameter path and then
                        // the message. For example, path "surname" with message "required" gives
                        // "++ surname required".
                        message.append("\n++ ")
                                .append(response.getErrors().get(i).getParameters().getPaths().get(0))
                                .append(" ")
                                .append(response.getErrors().get(i).getMessage());
                    }

                    Log.d(TAG, "error: " + message);
                }
            }
        } catch (JsonSyntaxException e) {

        }

        return hasErrors;

    }

    /**
     * Returns mock data
     *
     * @return List<KeyValue>
     */
    @Override
    public List<KeyValue> getSexList() {
        // A new list is built on each call, with fixed keys 1 and 2.
        List<KeyValue> sex_values = new ArrayList<>();

        sex_values.add(new KeyValue(1, "Мужской"));
        sex_values.add(new KeyValue(2, "Женский"));

        return sex_values;
    }
}
