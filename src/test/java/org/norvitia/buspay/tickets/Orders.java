package org.norvitia.buspay.tickets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.norvitia.buspay.App;
import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.DrupalService;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.BatchEntity;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.ConnectionId;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.OrderBatch;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.Ticket;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.TicketEntity;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.api.Drupal.model.SearchRacesResponse;
import org.norvitia.buspay.api.model.Race;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the ticket tests: orders reserved on the stand-in server through the app's own
 * services, built as the checkout builds them (one passenger, one seat per race).
 */
final class Orders {

    private Orders() {
    }

    static DrupalService service() {
        return DrupalApi.getInstance().getService();
    }

    /** Reserves an order for the signed-in user: tomorrow's first race, and the return the day after. */
    static int reserve(boolean withReturn, boolean insured) throws IOException {
        String token = App.userAuthData.getCsrfToken();
        PassengerRequest passenger = new PassengerRequest("Иван", "Петрович", "Сидоров", 1, 631152000, "Россия", 1, "6500", "123456");
        int passengerId = service().createPassenger(token, passenger).execute().body()
                .getAsJsonObject().getAsJsonObject("result").get("id").getAsInt();
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        SearchRacesResponse.Result found = service().searchRaces(1, 102, tomorrow, withReturn ? tomorrow + 86400 : 0)
                .execute().body().getResult();
        OrderReserveRequest request = new OrderReserveRequest();
        request.addBatch(batch(found.getDispatch().get(0), passengerId, insured));
        if (withReturn) request.addBatch(batch(found.getReturned().get(0), passengerId, insured));
        return service().orderReserve(token, request).execute().body().getResult().getId();
    }

    private static OrderBatch batch(Race race, int passengerId, boolean insured) throws IOException {
        String seat = BusPayApi.getInstance().getService()
                .getFreePlaces(race.getDispatchStationId(), race.getArrivalStationId(), race.getId())
                .execute().body().getResult().get(0).getId();
        BatchEntity entity = new BatchEntity();
        entity.setRaceId(race.getId());
        entity.setDispatchId(race.getDispatchStationId());
        entity.setArrivalId(race.getArrivalStationId());
        entity.setConnectionId(new ConnectionId(race.getConnectionId()));
        entity.setTickets(Collections.singletonList(new Ticket(new TicketEntity(passengerId, "1", race.getId(), insured ? 1 : 0, seat))));
        OrderBatch batch = new OrderBatch();
        batch.setEntity(entity);
        return batch;
    }

    /** The order as the server now holds it. */
    static OrdersResponse.OrderInfo order(int orderId) throws IOException {
        return service().orderInfo(String.valueOf(orderId)).execute().body();
    }

    /** The order's first batch, stamped with its order id as the history list stamps it. */
    static OrdersResponse.Batch firstBatch(int orderId) throws IOException {
        OrdersResponse.Batch batch = order(orderId).getBatches().get(0);
        batch.setOrderId(orderId);
        return batch;
    }

    /** The row at a position of a list, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Picks an item of the latest list dialog; returns the items it offered. */
    static String[] pick(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String[] offered = new String[items.getAdapter().getCount()];
        for (int i = 0; i < offered.length; i++) offered[i] = String.valueOf(items.getAdapter().getItem(i));
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        return offered;
    }

    /** Lets the main looper and the network run until the condition holds or ten seconds pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static boolean finishedOk(Activity activity) {
        return activity.isFinishing() && shadowOf(activity).getResultCode() == Activity.RESULT_OK;
    }
}
