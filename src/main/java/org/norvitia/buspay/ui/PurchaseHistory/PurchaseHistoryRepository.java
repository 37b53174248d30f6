/*
 * Loads the purchase history by fetching every order through the Drupal service and flattening the
 * orders into one list of batches. requestData enqueues an asynchronous getBatches call, keeps it
 * in a shared set while it runs, and reports through the listener either the batch list or a
 * Throwable. onDestroy cancels the tracked calls and empties the set.
 */
package org.norvitia.buspay.ui.PurchaseHistory;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.DrupalService;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseHistoryRepository implements PurchaseHistoryContract.Repository {

    private final String TAG = "PH Repository";
    /**
     * Taken once from the DrupalApi singleton when the repository is built, and reused for every
     * request.
     */
    private DrupalService service = DrupalApi.getInstance().getService();
    /**
     * Holds the calls started by requestData until they finish or onDestroy clears it. The poll
     * timer's thread and the main thread both add to it.
     */
    private Set<Call<OrdersResponse>> calls = Collections.synchronizedSet(new HashSet<Call<OrdersResponse>>());

    public PurchaseHistoryRepository() {
        Log.d(TAG, "INIT");
    }

    @Override
    public void requestData(final OnFinishedListener onFinishedListener) {
        Log.d(TAG, "requestData");
        Call<OrdersResponse> call = service.getBatches();
        // The call is registered before enqueue, so onDestroy can find it even when no reply has
        // come back yet.
        calls.add(call);
        call.enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                // Each callback removes its call first, so the set only ever holds calls that are
                // still pending.
                calls.remove(call);
                // Only status 200 counts as success; a 404, for example, is reported as "HTTP
                // ERROR404", with no space before the code.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        List<OrdersResponse.Batch> list = new ArrayList<>();
                        // Flattens order by order: order 7 with two batches and then order 9 with
                        // one batch give three batches in that order, the first two tagged with
                        // orderId 7.
                        for (OrdersResponse.OrderInfo orderInfo : response.body().getOrderInfo()) {
                            for (OrdersResponse.Batch batch : orderInfo.getBatches()) {
                                // Stamps the parent order's id on the batch; PurchaseViewActivity
                                // later reads it back through getOrderId to load the full order.
                                batch.setOrderId(orderInfo.getId());
                                list.add(batch);
                            }
                        }
                        // A body with no orders still counts as success and passes an empty list.
                        onFinishedListener.onSuccess(list);
                    } else {
                        Log.d(TAG, "requestData - empty data");
                        onFinishedListener.onFailure(new Throwable("HTTP EMPTY BODY"));
                    }
                } else {
                    Log.d(TAG, "requestData - http error");
                    onFinishedListener.onFailure(new Throwable("HTTP ERROR" + response.code()));
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                calls.remove(call);
                Log.d(TAG, "onFailure e: " + t.getMessage());
                onFinishedListener.onFailure(t);
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        for (Call<OrdersResponse> call : calls) {
            if (call != null) {
                // Cancels only calls that have been executed and are not yet cancelled; clear then
                // drops every entry either way.
                if (call.isExecuted()) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        }
        calls.clear();
    }
}
