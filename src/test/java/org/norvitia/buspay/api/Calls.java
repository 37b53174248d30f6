package org.norvitia.buspay.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.BatchEntity;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.ConnectionId;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.OrderBatch;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.Ticket;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequestModel.TicketEntity;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.api.Drupal.model.ReserveResponse;
import org.norvitia.buspay.api.model.Race;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;
import retrofit2.Call;
import retrofit2.Response;

/** Test support: waits for the app's callbacks, clicks, and calls the app's services. */
public final class Calls {

    private Calls() {
    }

    /** Runs the main looper and its clock until the condition holds (at most 15 s). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Clicks and lets the main looper run. ButterKnife ignores clicks until a runnable it posts has
     * run; Robolectric drops that runnable when a test ends without idling, so it is re-enabled.
     */
    public static void click(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One row of the adapter bound to each position in turn, as a recycled row is; returns its view. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static View rebound(RecyclerView.Adapter adapter, int... positions) {
        FrameLayout list = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        for (int position : positions) adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** The body of a 2xx answer. */
    public static <T> T body(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        assertTrue(call.request().url() + " answered " + response.code(), response.isSuccessful() && response.body() != null);
        return response.body();
    }

    /** Midnight UTC of a day counted from the server's today, as the search form stores dates. */
    public static Date day(int fromToday) {
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Yekaterinburg")).plusDays(fromToday);
        return new Date(day.atStartOfDay(ZoneOffset.UTC).toEpochSecond() * 1000L);
    }

    /** Saves a passenger of the signed-in user; returns its id. */
    public static int passenger(String csrf, String lastName) throws IOException {
        PassengerRequest request = new PassengerRequest("Иван", "", lastName, 1, 631152000, "Россия", 1, "6500", "123456");
        return body(DrupalApi.getInstance().getService().createPassenger(csrf, request))
                .getAsJsonObject().getAsJsonObject("result").get("id").getAsInt();
    }

    /** The reserve call for one race, one ticket per place, all for one passenger. */
    public static Call<ReserveResponse> reserve(String csrf, Race race, int passengerId, int insurance, List<String> places) {
        BatchEntity entity = new BatchEntity();
        entity.setRaceId(race.getId());
        entity.setDispatchId(race.getDispatchStationId());
        entity.setArrivalId(race.getArrivalStationId());
        entity.setConnectionId(new ConnectionId(race.getConnectionId()));
        for (String place : places) {
            entity.getTickets().add(new Ticket(new TicketEntity(passengerId, race.getTicketTypes().get(0).getCode(), race.getId(), insurance, place)));
        }
        OrderBatch batch = new OrderBatch();
        batch.setEntity(entity);
        OrderReserveRequest request = new OrderReserveRequest();
        request.addBatch(batch);
        return DrupalApi.getInstance().getService().orderReserve(csrf, request);
    }
}
