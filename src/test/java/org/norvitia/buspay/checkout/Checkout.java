package org.norvitia.buspay.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.DrupalService;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.Drupal.model.SearchRacesResponse;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.ui.addTicket.AddTicketActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared steps of the checkout tests: a fresh signed-in user, races from the server, and the
 * add-ticket form filled as a user fills it.
 */
final class Checkout {

    private Checkout() {
    }

    static DrupalService service() {
        return DrupalApi.getInstance().getService();
    }

    /** The races api/searchRaces gives for tomorrow (and the day after, for a return trip). */
    static ArrayList<Race> races(int index, boolean withReturn) throws IOException {
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        SearchRacesResponse.Result result = service().searchRaces(1, 102, tomorrow, withReturn ? tomorrow + 86400 : 0)
                .execute().body().getResult();
        ArrayList<Race> races = new ArrayList<>();
        races.add(result.getDispatch().get(index));
        if (withReturn) races.add(result.getReturned().get(index));
        return races;
    }

    static List<Passenger> savedPassengers() throws IOException {
        return service().getPassengers().execute().body().getPassengerList();
    }

    static OrdersResponse.OrderInfo lastOrder() throws IOException {
        return service().getBatches().execute().body().getOrderInfo().get(0);
    }

    static AddTicketActivity openForm(Intent intent) {
        AddTicketActivity form = Robolectric.buildActivity(AddTicketActivity.class, intent).setup().get();
        StartApp.settle();
        return form;
    }

    /** Types the text fields of the form: last, first, middle name, birth date, series, number. */
    static void type(Activity form, String last, String first, String middle, String birth, String series, String number) {
        text(form, R.id.passengers_last_name, last);
        text(form, R.id.passengers_name, first);
        text(form, R.id.passengers_patronymic, middle);
        text(form, R.id.passengers_date_of_birth, birth);
        text(form, R.id.passengers_serial, series);
        text(form, R.id.passengers_number, number);
    }

    static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static void pick(Activity activity, int id, int position) {
        spinner(activity, id).setSelection(position, false);
        ShadowLooper.idleMainLooper();
    }

    /** Taps save and returns the result handed to the checkout (null while the form stays open). */
    static Intent save(Activity form) {
        form.findViewById(R.id.do_save).performClick();
        StartApp.settle();
        return form.isFinishing() ? shadowOf(form).getResultIntent() : null;
    }
}
