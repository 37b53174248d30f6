/*
 * Loads and saves add-ticket data through asynchronous Retrofit calls. Constants and free places
 * come from BusPayApi, and passengers and saving go through DrupalApi. Each callback turns the
 * HTTP result into a single call on the listener passed with that request. Apart from a log tag,
 * the class keeps no state, so requests are independent and may run at the same time.
 */
package org.norvitia.buspay.ui.addTicket

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import org.norvitia.buspay.App
import org.norvitia.buspay.api.BusPay.BusPayApi
import org.norvitia.buspay.api.Drupal.DrupalApi
import org.norvitia.buspay.api.Drupal.model.DefaultResponse
import org.norvitia.buspay.api.Drupal.model.PassengerRequest
import org.norvitia.buspay.api.Drupal.model.PassengersResponse
import org.norvitia.buspay.api.model.ConstantResponse
import org.norvitia.buspay.api.model.FreePlace
import org.norvitia.buspay.api.model.FreePlacesResponse
import org.norvitia.buspay.model.KeyValue
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTicketRepository : AddTicketContract.Repository {

    private val TAG ="AddTicketRepository"


    override fun requestConstants(onFinishedListener: AddTicketContract.Repository.OnFinishedListener) {
        BusPayApi.getInstance().service.constants.enqueue(object : Callback<ConstantResponse> {
            override fun onResponse(call: Call<ConstantResponse>, response: Response<ConstantResponse>) {
                // A non-200 status and a missing body are both reported as a generic "Server
                // error" Throwable. The listener therefore sees them the same way as a network
                // failure, except for the message.
                if (response.code() == 200 && response.body() != null) {
                    val constant = response.body()!!.constant
                    onFinishedListener.onFinishedConstants(constant)
                } else {
                    onFinishedListener.onFailureRepository(Throwable("Server error"))
                }
            }
            override fun onFailure(call: Call<ConstantResponse>, t: Throwable) {
                Log.d(TAG, t.localizedMessage ?: "err")
                onFinishedListener.onFailureRepository(t)
            }
        })
    }

    override fun requestPassengers(onFinishedListener: AddTicketContract.Repository.OnFinishedListener) {
        DrupalApi.getInstance().service.passengers.enqueue(object : Callback<PassengersResponse> {
            override fun onResponse(call: Call<PassengersResponse>, response: Response<PassengersResponse>) {
                when {
                    // A 200 response with no body is treated the same as any other status code.
                    response.code() == 200 -> if (response.body() != null) {
                        onFinishedListener.onFinishedPassengers(response.body()!!.passengerList)
                    } else {
                        onFinishedListener.onFailureRepository(Throwable("Server error"))
                    }
                    else -> onFinishedListener.onFailureRepository(Throwable("Server error"))
                }
            }

            override fun onFailure(call: Call<PassengersResponse>, t: Throwable) {
                Log.d("bzz err", t.message ?: "err")
                onFinishedListener.onFailureRepository(t)
            }
        })
    }

    override fun requestFreePlaces(dispatchStationId: Int, arrivalStationId: Int, raceId: String, onFinishedListener: AddTicketContract.Repository.OnFinishedListener) {
        BusPayApi.getInstance().service.getFreePlaces(dispatchStationId, arrivalStationId, raceId).enqueue(object : Callback<FreePlacesResponse> {
            override fun onResponse(call: Call<FreePlacesResponse>, response: Response<FreePlacesResponse>) {
                      if (response.code() == 200 && response.body() != null) {
                        // A null result becomes an empty list, so onFinishedFreePlaces always gets
                        // a non-null list.
                        var freePlaces: List<FreePlace> = ArrayList()
                        if (response.body()!!.result != null) {
                            freePlaces = response.body()!!.result
                        }
                        onFinishedListener.onFinishedFreePlaces(freePlaces, raceId)
                    } else {
                        onFinishedListener.onFailureRepository(Throwable("Server error"))
                    }
            }

            override fun onFailure(call: Call<FreePlacesResponse>, t: Throwable) {
                Log.d(TAG, t.localizedMessage ?: "err")
                onFinishedListener.onFailureRepository(t)
            }
        })
    }

    override fun savePassenger(passengerRequest: PassengerRequest, onFinishedListener: AddTicketContract.Repository.OnFinishedListener) {
        // The CSRF token is read from App.userAuthData when the request is built. Whatever value
        // it holds then is the one sent.
        DrupalApi.getInstance().service.createPassenger(App.userAuthData.csrfToken, passengerRequest).enqueue(object : Callback<JsonElement>{
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // The outcomes are: 200 with no error text gives the new id; 200 with error text
                // gives id 0 and that text; 200 with no body or any other status gives id 0 and a
                // fixed message. Only a transport failure reaches onFailureRepository.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // An empty string from getErrorResponse means the body carries no error.
                        if (getErrorResponse(response.body()).isEmpty()) {
                            val json = response.body()!!.asJsonObject
                            // The new passenger id is read from the "id" field inside the body's
                            // "result" object.
                            val id = json.getAsJsonObject("result").get("id")
                            val idInt = id.asInt
                            Log.d(TAG, "created id: $idInt")
                            onFinishedListener.onFinishedSavePassenger(idInt, "")
                        } else {
                            Log.d(TAG, "create passenger ERROR REQUEST")
                            // The body is parsed a second time here to get the message text.
                            onFinishedListener.onFinishedSavePassenger(0, getErrorResponse(response.body()))
                        }
                    } else {
                        onFinishedListener.onFinishedSavePassenger(0, "Произошла ошибка. Код 400")
                    }
                } else {
                    onFinishedListener.onFinishedSavePassenger(0, "Произошла ошибка. Код 500")
                }
            }
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                Log.d(TAG, t.localizedMessage ?: "err")
                onFinishedListener.onFailureRepository(t)
            }
        })
    }

    /**
     * Maps a response body to the first error message it reports. An empty string means "no
     * error", which callers rely on.
     */
    private fun getErrorResponse(json: JsonElement?): String {
        if (json == null) {
            return ""
        }
        try {
            val response = Gson().fromJson(json, DefaultResponse::class.java)
            if (response != null) {
                // For example, a DefaultResponse with success false and two errors returns the
                // first error's message. If success is true, or the error list is null or empty,
                // the method falls through and returns "".
                if (!response.success && response.errors != null && response.errors.size > 0) {
                    val error = response.errors[0]
                    return error.message
                }
            }
        } catch (e: JsonSyntaxException) {
        }

        return ""
    }

    override fun getSexList(): ArrayList<KeyValue> {
        // Builds a new list on each call with fixed keys 1 and 2. Callers can change it without
        // affecting later calls.
        val sexList = ArrayList<KeyValue>()
        sexList.add(KeyValue(1, "Мужской"))
        sexList.add(KeyValue(2, "Женский"))
        return sexList
    }
}
