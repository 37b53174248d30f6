/*
 * Tests the checkout screen under Robolectric against a local server started once for the class.
 * Each test searches tomorrow's races, takes the first dispatch race and opens checkout for it,
 * keeping both in fields for the helpers. The helpers reach passenger rows through the
 * RecyclerView, type into fields, pick spinner items and settle after each step so price and form
 * updates land before asserts. The tests check the buy button price against prices and insurance
 * quotes fetched from the API, the field errors shown on buying, and, for a signed-in purchase,
 * the order, tickets and passengers the server ends up holding.
 */
package org.norvitia.buspay.ui.Checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.DrupalService;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.api.Drupal.model.Ticket;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.api.model.TicketType;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.ui.Auth.AuthActivity;
import org.norvitia.buspay.ui.Browser.BrowserActivity;
import org.norvitia.buspay.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    /**
     * Set by open and read by the price checks for its ticket types.
     */
    private Race race;
    private CheckoutActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void signedInUserFillsTwoPassengersAndBuys() throws Exception {
        Accounts.signedInUser();
        DrupalService api = DrupalApi.getInstance().getService();
        // Calendar months count from 0, so this is 15 May 1990, 12:00, in epoch seconds.
        int birth = (int) (new GregorianCalendar(1990, 4, 15, 12, 0).getTimeInMillis() / 1000);
        // Saved passenger with document type 3 and gender 1; the first row later picks it and must
        // keep these values.
        api.createPassenger(App.userAuthData.getCsrfToken(), new PassengerRequest("Алишер", "", "Каримов", 1, birth,
                "Узбекистан", 3, "AB", "1234567")).execute();
        open();
        // The route line begins with the dispatch station and a dash.
        assertTrue(text(R.id.route_name).startsWith(race.getDispatchStation() + " — "));
        assertTrue(text(R.id.route_date).length() > 0);
        // A signed-in user gets no sign-in block.
        assertEquals(View.GONE, activity.findViewById(R.id.passengers_auth_block).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_button).getVisibility());

        // The first ticket takes the saved passenger; a second ticket is added and typed in.
        row(0).findViewById(R.id.select_passenger_view).performClick();
        ListView saved = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the saved passengers dialog is the passenger created above.
        saved.performItemClick(null, 0, 0);
        StartApp.settle();
        // Another document type and back to the filled one: it is taken again, and typed anew.
        select(row(0), R.id.document_type, 0);
        select(row(0), R.id.document_type, 2);
        type(row(0), R.id.passengers_serial, "AB");
        type(row(0), R.id.passengers_number, "1234567");
        activity.findViewById(R.id.passengers_add_ticket_btn).performClick();
        StartApp.settle();
        type(row(1), R.id.passengers_surname, "Петрова");
        type(row(1), R.id.passengers_name, "Анна");
        type(row(1), R.id.date_of_birth, "01022015");
        type(row(1), R.id.passengers_serial, "6500");
        type(row(1), R.id.passengers_number, "123456");
        // Sex position 1 is saved on the server as gender 2.
        select(row(1), R.id.sex, 1);
        // Via the seatless baggage type, which leaves the seat to the seated type picked next.
        select(row(1), R.id.passengers_ticket_type, 2);
        select(row(1), R.id.passengers_ticket_type, 1);
        row(1).findViewById(R.id.insurance_denial).performClick();
        StartApp.settle();
        List<TicketType> types = race.getTicketTypes();
        // Sum of both rows: the first type with its insurance plus the second type without, e.g.
        // 1000 + 50 + 500 gives buyFor(1550).
        assertEquals(buyFor(types.get(0).getPrice() + insurance(types.get(0)) + types.get(1).getPrice()),
                text(R.id.buy_button));

        activity.findViewById(R.id.buy_button).performClick();
        StartApp.settle();
        // Newest first: the payment page, above the history tab.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Besides the browser, buying opens the main screen on its history tab.
        assertEquals(R.id.nav_history, main.getIntExtra("openTab", 0));

        // First order of the user, checked against the browser's payment URL and state 1.
        OrdersResponse.OrderInfo order = api.getBatches().execute().body().getOrderInfo().get(0);
        assertEquals(order.getPaymentFormUrl(), browser.getStringExtra(BrowserActivity.EXTRA_PAYMENT_URL));
        assertEquals(1, (int) order.getState());
        List<Ticket> tickets = order.getBatches().get(0).getTickets();
        assertEquals(2, tickets.size());
        // Tickets follow the order the passengers' creation replies came in.
        if (tickets.get(0).getType().equals("2")) tickets = Arrays.asList(tickets.get(1), tickets.get(0));
        Map<Integer, Passenger> passengers = new HashMap<>();
        for (Passenger p : api.getPassengers().execute().body().getPassengerList()) passengers.put(p.getId(), p);
        // getPassengerId is read through Number because it is not typed as an int.
        Passenger first = passengers.get(((Number) tickets.get(0).getPassengerId()).intValue());
        Passenger second = passengers.get(((Number) tickets.get(1).getPassengerId()).intValue());
        assertEquals(Arrays.asList("Каримов", "Узбекистан", 3, "AB", "1234567", 1),
                Arrays.asList(first.getLastName(), first.getCitizenship(), first.getDocumentType(),
                        first.getDocumentSeries(), first.getDocumentNum(), first.getGender()));
        // The second passenger keeps the defaults of citizenship Россия and document type 1, and
        // birth "01022015" comes back as "01.02.2015".
        assertEquals(Arrays.asList("Петрова", "Анна", "Россия", 1, "6500", "123456", 2, "01.02.2015"),
                Arrays.asList(second.getLastName(), second.getFirstName(), second.getCitizenship(),
                        second.getDocumentType(), second.getDocumentSeries(), second.getDocumentNum(),
                        second.getGender(), AppHelper.getDate(second.getBirthDate())));
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(tickets.get(0).getType(), tickets.get(1).getType()));
        assertTrue(tickets.get(0).getInsurance() > 0);
        // The second row denied insurance, so its ticket carries 0.
        assertEquals(0, (int) tickets.get(1).getInsurance());
        // Each seated ticket has its own seat.
        assertNotEquals(tickets.get(0).getPlaceId(), tickets.get(1).getPlaceId());
    }

    @Test
    public void buyMarksEachBadFieldAndSendsSignedOutUserToLogin() throws Exception {
        Accounts.signOut();
        open();
        // A signed-out user sees the sign-in block in the form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passengers_auth_block).getVisibility());

        activity.findViewById(R.id.buy_button).performClick();
        StartApp.settle();
        // The list follows errors(): every required field is marked and patronymic is optional.
        assertEquals(Arrays.asList("Ошибка", "Ошибка", null, "Ошибка", "Ошибка", "Ошибка"), errors());
        assertEquals(activity.getString(R.string.check_passenger_data), ShadowToast.getTextOfLatestToast());

        // A passport takes exactly 4 + 6 digits; the date must exist.
        type(row(0), R.id.passengers_surname, "Петров");
        type(row(0), R.id.passengers_name, "Пётр");
        // 31.02.1990 is no real date, and series "65" and number "12345" are too short, so those
        // three stay marked.
        type(row(0), R.id.date_of_birth, "31021990");
        type(row(0), R.id.passengers_serial, "65");
        type(row(0), R.id.passengers_number, "12345");
        activity.findViewById(R.id.buy_button).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList(null, null, null, "Ошибка", "Ошибка", "Ошибка"), errors());

        // A foreign document needs no series and takes any number.
        select(row(0), R.id.document_type, 2);
        type(row(0), R.id.passengers_number, "X1");
        type(row(0), R.id.date_of_birth, "15051990");
        activity.findViewById(R.id.buy_button).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList(null, null, null, null, null, null), errors());
        // With a valid form and no session, buying sends the user to sign in.
        assertEquals(AuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void priceFollowsTicketTypeInsuranceAndTickets() throws Exception {
        Accounts.signOut();
        open();
        List<TicketType> types = race.getTicketTypes();
        double full = types.get(0).getPrice();
        // A new row has the first ticket type with insurance on.
        assertEquals(buyFor(full + insurance(types.get(0))), text(R.id.buy_button));

        row(0).findViewById(R.id.insurance_denial).performClick();
        StartApp.settle();
        assertEquals(buyFor(full), text(R.id.buy_button));

        // A baggage ticket has no seat and no insurance.
        select(row(0), R.id.passengers_ticket_type, 2);
        assertEquals(buyFor(types.get(2).getPrice()), text(R.id.buy_button));
        // The baggage type drops insurance from the price and hides the seat block.
        assertEquals(View.GONE, row(0).findViewById(R.id.passengers_ticket_place_block).getVisibility());

        activity.findViewById(R.id.passengers_add_ticket_btn).performClick();
        StartApp.settle();
        // The added row starts with the first type and insurance, next to the baggage row.
        assertEquals(buyFor(types.get(2).getPrice() + full + insurance(types.get(0))), text(R.id.buy_button));

        row(1).findViewById(R.id.delete_ticket).performClick();
        StartApp.settle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.passengers_list)).getAdapter().getItemCount());
        assertEquals(buyFor(types.get(2).getPrice()), text(R.id.buy_button));

        // Deleting the first of three rebinds the rows below; each keeps its own insurance.
        activity.findViewById(R.id.passengers_add_ticket_btn).performClick();
        StartApp.settle();
        activity.findViewById(R.id.passengers_add_ticket_btn).performClick();
        StartApp.settle();
        row(2).findViewById(R.id.insurance_denial).performClick();
        // Deleting row 0 shifts the rest up; the row that denied insurance must still price
        // without it, so the total is full plus insurance, plus full.
        row(0).findViewById(R.id.delete_ticket).performClick();
        StartApp.settle();
        assertEquals(buyFor(full + insurance(types.get(0)) + full), text(R.id.buy_button));
    }

    /** Tomorrow's first race from the search, as the results screen gets it, then its checkout. */
    private void open() throws Exception {
        // Epoch seconds one day ahead: 24 * 3600 = 86400.
        long tomorrow = System.currentTimeMillis() / 1000L + 24 * 3600;
        race = DrupalApi.getInstance().getService().searchRaces(1, 102, tomorrow, 0).execute()
                .body().getResult().getDispatch().get(0);
        Intent intent = CheckoutActivity.createIntent(RuntimeEnvironment.getApplication(), race);
        activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        StartApp.settle();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.passengers_list);
        // Holders exist only for laid-out rows, so a row is read after a settle.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a field as a user does: focusing it leaves the field typed before. */
    private static void type(View row, int id, String value) {
        EditText field = row.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    private static void select(View row, int id, int position) {
        ((Spinner) row.findViewById(id)).setSelection(position);
        // Settling lets the selection listener update the row and the price.
        StartApp.settle();
    }

    /** Field errors of the first form: surname, name, patronymic, series, number, birth date. */
    private List<Object> errors() {
        List<Object> list = new ArrayList<>();
        for (int id : new int[]{R.id.passengers_surname_til, R.id.passengers_name_til, R.id.passengers_patronymic_til,
                R.id.passengers_serial_til, R.id.passengers_number_til, R.id.date_of_birth_til}) {
            CharSequence error = ((TextInputLayout) row(0).findViewById(id)).getError();
            // Errors are kept as Strings, or null, so the list compares with plain expected
            // values.
            list.add(error == null ? null : error.toString());
        }
        return list;
    }

    private String buyFor(double cost) {
        // Formats the cost as currency in the app's locale and puts it into the buy_for text, as
        // the button shows it.
        return activity.getString(R.string.buy_for, NumberFormat.getCurrencyInstance(App.getLocale()).format(cost));
    }

    /** The insurance cost the server quotes for one ticket type. */
    private static double insurance(TicketType type) throws Exception {
        // Sends a one-item price list and parses the first result item, which comes back as an
        // Object, into a double.
        List<Object> result = BusPayApi.getInstance().getService()
                .getInsuranceCost(Arrays.asList(type.getPrice())).execute().body().getResult();
        return Double.parseDouble(result.get(0).toString());
    }
}
