/*
 * Implements the checkout repository with Retrofit calls. Race info and insurance cost go through
 * BusPayApi, and order reservation goes through DrupalApi with the CSRF token held in
 * App.userAuthData. Each method enqueues its call and returns at once. On every path, exactly one
 * listener method is then called. Network failures are passed on as they are. Unexpected HTTP
 * codes and missing bodies become a new Throwable with a fixed message.
 */
package org.norvitia.buspay.ui.checkoutOrder

import android.util.Log
import org.norvitia.buspay.App
import org.norvitia.buspay.api.BusPay.BusPayApi
import org.norvitia.buspay.api.Drupal.DrupalApi
import org.norvitia.buspay.api.Drupal.model.DefaultResponse
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest
import org.norvitia.buspay.api.Drupal.model.ReserveResponse
import org.norvitia.buspay.api.model.RaceInfoResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckoutOrderRepository : CheckoutOrderContract.Repository {
    private val TAG = "CheckoutOrderRepository"

    override fun getRaceInfo(dispatchStationId: Int, arrivalStationId: Int, raceId: String, onFinishedListener: CheckoutOrderContract.Repository.OnFinishedListener) {
        val apiInstance = BusPayApi.getInstance()

        val call = apiInstance.service.getRaceInfo(dispatchStationId, arrivalStationId, raceId)
        // enqueue runs the request in the background, so this callback fires after getRaceInfo has
        // returned.
        call.enqueue(object : Callback<RaceInfoResponse> {
            override fun onFailure(call: Call<RaceInfoResponse>, t: Throwable) {
                // localizedMessage can be null, and Log.d needs a non-null message, so "err"
                // stands in.
                Log.d(TAG, t.localizedMessage ?: "err")
                onFinishedListener.onFailureRepository(t)
            }

            override fun onResponse(call: Call<RaceInfoResponse>, response: Response<RaceInfoResponse>) {
                // Only status 200 counts as success, so a 204 or any other 2xx goes to
                // onFailureRepository; the body check also guards the !! on the next line.
                if (response.code() == 200 && response.body() != null) {
                    onFinishedListener.onFinishedRaceInfo(response.body()!!, raceId)
                } else {
                    onFinishedListener.onFailureRepository(Throwable("Server error"))
                }
            }
        })
    }

    override fun getInsuranceCost(types: List<Double>, raceId: String, onFinishedListener: CheckoutOrderContract.Repository.OnFinishedListener) {
        val apiInstance = BusPayApi.getInstance()

        val call = apiInstance.service.getInsuranceCost(types)
        call.enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.d(TAG, t.localizedMessage ?: "err")
                onFinishedListener.onFailureRepository(t)
            }

            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                if (response.code() == 200 && response.body() != null) {
                    // Each entry's toString is parsed as a Double. For example, entries printing
                    // as "12.5", "abc" and "30" give [12.5, 30.0], so the list can be shorter than
                    // the requested types and later positions shift.
                    val result = ArrayList<Double>()

                    val size = response.body()!!.result.size
                    (0..(size - 1)).forEach {
                        try {
                            result.add(response.body()!!.result[it].toString().toDouble())
                        } catch (ex: Exception) {
                            // entries that are not numbers are skipped
                        }
                    }

                    onFinishedListener.onFinishedInsuranceCost(result, raceId)
                } else {
                    onFinishedListener.onFailureRepository(Throwable("Server error"))
                }
            }
        })
    }


    override fun reserveOrder(reserveRequest: OrderReserveRequest, onFinishedListener: CheckoutOrderContract.Repository.OnFinishedListener) {
        val apiInstance = DrupalApi.getInstance()

        // The token is read from App.userAuthData at the moment of the call, not when the
        // repository is created.
        val call = apiInstance.service.orderReserve(App.userAuthData.csrfToken, reserveRequest)
        call.enqueue(object : Callback<ReserveResponse> {
            override fun onFailure(call: Call<ReserveResponse>, t: Throwable) {
                Log.d(TAG, t.localizedMessage ?: "err")
                onFinishedListener.onFailureRepository(t)
            }

            override fun onResponse(call: Call<ReserveResponse>, response: Response<ReserveResponse>) {
                // A 200 with no body and a non-200 status both end in onFailureRepository, but
                // with different messages, which lets the log and the Throwable tell the two cases
                // apart.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        Log.d(TAG, "ID " + response.body()!!.result.id)
                        onFinishedListener.onFinishedReserve(response.body()!!)
                    } else {
                        Log.d(TAG, "reserve Order RESPONSE ERROR")
                        onFinishedListener.onFailureRepository(Throwable("RESPONSE ERROR"))
                    }
                } else {
                    Log.d(TAG, "reserve Order HTTP ERROR")
                    onFinishedListener.onFailureRepository(Throwable("HTTP ERROR"))
                }
            }
        })
    }
}
