/*
 * Drives the checkout screen through the following flows: opening it with one or two races;
 * adding, editing and deleting tickets via the add-ticket form; price, insurance and total texts;
 * buying; and the signed-out flow. The checkout starts the form for a result. nextForm takes that
 * started intent and opens the form itself, and answer hands the form's result back. Each add or
 * edit is therefore a nextForm, fill, save, answer sequence, with request code 2 for adding and 3
 * for editing. After buying, the order and saved passengers are read back from the server to check
 * what the reserve carried.
 */
package org.norvitia.buspay.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.CheckoutPassengerAdapter;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.model.CheckoutOrderTicket;
import org.norvitia.buspay.ui.Auth.AuthActivity;
import org.norvitia.buspay.ui.Browser.BrowserActivity;
import org.norvitia.buspay.ui.MainActivity;
import org.norvitia.buspay.ui.StaticViewer.StaticViewerActivity;
import org.norvitia.buspay.ui.addTicket.AddTicketActivity;
import org.norvitia.buspay.ui.checkoutOrder.CheckoutOrderActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CheckoutOrderTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    /** Opens the checkout as the results screen does. */
    private static CheckoutOrderActivity open(ArrayList<Race> races) {
        Intent intent = CheckoutOrderActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), races);
        // The activity is built with the intent the results screen would send. StartApp.settle
        // runs before returning, so tests read the screen after its start-up work.
        CheckoutOrderActivity checkout = Robolectric.buildActivity(CheckoutOrderActivity.class, intent).setup().get();
        StartApp.settle();
        return checkout;
    }

    /** The add/edit screen the checkout asked for; answers it with the form's result. */
    private static Activity nextForm(CheckoutOrderActivity checkout, int requestCode) {
        // The queue of started-for-result activities is read in order, so an intent left over from
        // an earlier step would be taken first and fail the request code check.
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Checkout.openForm(started.intent);
    }

    private static void answer(CheckoutOrderActivity checkout, int requestCode, Intent result) {
        assertNotNull(result);
        // The result is delivered as if it came from AddTicketActivity. The assertNotNull before
        // it turns a form that stayed open into a clear failure.
        shadowOf(checkout).receiveResult(new Intent(checkout, AddTicketActivity.class), Activity.RESULT_OK, result);
        StartApp.settle();
    }

    private static View row(Activity checkout, int list, int position) {
        RecyclerView rows = checkout.findViewById(list);
        // RecyclerView creates child rows only after measure and layout. The list is laid out 1080
        // wide with unlimited height, so every row is attached and getChildAt(position) matches
        // the adapter position.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        return rows.getChildAt(position);
    }

    private static String money(double value) {
        // Formats with the app's locale, so the expected text uses the same currency sign and
        // separators as the screen.
        return NumberFormat.getCurrencyInstance(App.getLocale()).format(value);
    }

    @Test
    public void signedInUserBuysReturnTripAfterAddingTwoChangingOneAndDroppingOne() throws IOException {
        Accounts.signedInUser();
        ArrayList<Race> races = Checkout.races(0, true);
        CheckoutOrderActivity checkout = open(races);
        // Titles join dispatch and arrival stations with a spaced em dash. The auth block is
        // hidden for a signed-in user.
        assertEquals(races.get(0).getDispatchStation() + " — " + races.get(0).getArrivalStation(),
                Checkout.text(checkout, R.id.route_to_title));
        assertEquals(races.get(1).getDispatchStation() + " — " + races.get(1).getArrivalStation(),
                Checkout.text(checkout, R.id.route_back_title));
        assertEquals(View.GONE, checkout.findViewById(R.id.checkout_auth_block).getVisibility());

        // The first form opens by itself: full ticket there, child ticket back, first free seats.
        Activity form = nextForm(checkout, 2);
        // Citizenship position 1 and back ticket type position 1 are picked. seatTo and seatBack
        // keep the first offered seats for the order check at the end, and seats counts the
        // outbound places offered.
        Checkout.type(form, "Иванов", "Иван", "Иванович", "15.03.1990", "6500", "123456");
        Checkout.pick(form, R.id.citizenship, 1);
        Checkout.pick(form, R.id.ticket_race_back_ticket_type, 1);
        String seatTo = Checkout.spinner(form, R.id.ticket_race_to_place).getItemAtPosition(0).toString();
        String seatBack = Checkout.spinner(form, R.id.ticket_race_back_place).getItemAtPosition(0).toString();
        int seats = Checkout.spinner(form, R.id.ticket_race_to_place).getCount();
        answer(checkout, 2, Checkout.save(form));

        // The second passenger's seat list no longer holds the first passenger's seat.
        checkout.findViewById(R.id.checkout_add_ticket_button).performClick();
        form = nextForm(checkout, 2);
        assertEquals(seats - 1, Checkout.spinner(form, R.id.ticket_race_to_place).getCount());
        Checkout.type(form, "Петров", "Пётр", "", "01.02.2000", "6501", "654321");
        answer(checkout, 2, Checkout.save(form));
        // The back list also has two rows, so each added passenger gets a ticket in both
        // directions.
        assertEquals(2, ((RecyclerView) checkout.findViewById(R.id.checkout_ticket_back_list)).getAdapter().getItemCount());

        // Edit the first: its own seat is still offered; the changed passenger is saved anew.
        row(checkout, R.id.checkout_ticket_to_list, 0).findViewById(R.id.ticket_edit).performClick();
        form = nextForm(checkout, 3);
        assertEquals("Иванов", Checkout.text(form, R.id.passengers_last_name));
        assertEquals("15.03.1990", Checkout.text(form, R.id.passengers_date_of_birth));
        // The seat already held by the edited ticket stays selected in its form.
        assertEquals(seatTo, Checkout.spinner(form, R.id.ticket_race_to_place).getSelectedItem().toString());
        Checkout.text(form, R.id.passengers_last_name, "Сидоров");
        answer(checkout, 3, Checkout.save(form));

        // Deleting the second outbound row leaves one row, and that row belongs to the edited
        // passenger.
        row(checkout, R.id.checkout_ticket_to_list, 1).findViewById(R.id.ticket_delete).performClick();
        RecyclerView toList = checkout.findViewById(R.id.checkout_ticket_to_list);
        assertEquals(1, toList.getAdapter().getItemCount());
        assertTrue(Checkout.text(row(checkout, R.id.checkout_ticket_to_list, 0), R.id.ticket_passenger_name).startsWith("Сидоров"));
        // 910 full there + 36.40 insurance, 455 child back + 30 (the minimum) insurance.
        assertEquals(checkout.getString(R.string.buy_for, money(910 + 36.4 + 455 + 30)), Checkout.text(checkout, R.id.buy_button));

        // Empties the queue of started activities, so the next two read are the ones started by
        // buying.
        while (shadowOf(checkout).getNextStartedActivity() != null) {
            // drops the forms started so far
        }
        checkout.findViewById(R.id.buy_button).performClick();
        StartApp.settle();
        Intent payment = shadowOf(checkout).getNextStartedActivity();
        Intent below = shadowOf(checkout).getNextStartedActivity();
        // Buying starts the payment browser and the main screen on the history tab. The test
        // doesn't rely on their order in the queue and swaps them when the main screen comes
        // first.
        if (payment.getComponent().getClassName().equals(MainActivity.class.getName())) {
            Intent swap = payment;
            payment = below;
            below = swap;
        }
        assertEquals(BrowserActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(R.id.nav_history, below.getIntExtra("openTab", 0));

        // The last order's payment URL must be the one handed to the browser.
        OrdersResponse.OrderInfo order = Checkout.lastOrder();
        assertEquals(order.getPaymentFormUrl(), payment.getStringExtra(BrowserActivity.EXTRA_PAYMENT_URL));
        List<Passenger> saved = Checkout.savedPassengers();
        // Three passengers are saved: the two added and the edited one saved anew. The edited one
        // is last and keeps the citizenship picked at position 1.
        assertEquals(3, saved.size());
        Passenger changed = saved.get(2);
        assertEquals("Сидоров", changed.getLastName());
        assertEquals("Казахстан", changed.getCitizenship());
        assertEquals(2, order.getBatches().size());
        // There is one batch per direction with one ticket each. The outbound ticket has type 1
        // and the return ticket type 2, each on the seat remembered from the first form and each
        // insured.
        String[][] expected = {{"1", seatTo}, {"2", seatBack}};
        for (int i = 0; i < 2; i++) {
            assertEquals(1, order.getBatches().get(i).getTickets().size());
            org.norvitia.buspay.api.Drupal.model.Ticket ticket = order.getBatches().get(i).getTickets().get(0);
            assertEquals(changed.getId().intValue(), ((Number) ticket.getPassengerId()).intValue());
            assertEquals(expected[i][0], ticket.getType());
            assertEquals(expected[i][1], ticket.getPlaceId());
            assertTrue(ticket.getInsurance() > 0);
        }
    }

    @Test
    public void pricesAndTotalFollowTicketTypeAndInsuranceAndTheReserveCarriesThem() throws IOException {
        Accounts.signedInUser();
        CheckoutOrderActivity checkout = open(Checkout.races(1, false));
        // A one-way checkout hides the return race block.
        assertEquals(View.GONE, checkout.findViewById(R.id.race_back_info_ll).getVisibility());
        Activity form = nextForm(checkout, 2);
        Checkout.type(form, "Орлова", "Мария", "", "05.06.1985", "6502", "222333");
        // Ticket type position 2 in the first form makes the first row the baggage ticket.
        Checkout.pick(form, R.id.ticket_race_to_ticket_type, 2);
        answer(checkout, 2, Checkout.save(form));
        checkout.findViewById(R.id.checkout_add_ticket_button).performClick();
        form = nextForm(checkout, 2);
        Checkout.type(form, "Орлов", "Олег", "", "06.07.1984", "6503", "333444");
        answer(checkout, 2, Checkout.save(form));

        // A baggage ticket (class "b", 10% of 910) has no insurance; a full one adds 4%.
        View baggage = row(checkout, R.id.checkout_ticket_to_list, 0);
        View full = row(checkout, R.id.checkout_ticket_to_list, 1);
        assertEquals(View.GONE, baggage.findViewById(R.id.insurance_block).getVisibility());
        // Worked: 10% of 910 is 91 with no insurance. The full ticket is 910 + 36.40 = 946.40, so
        // the button shows 91 + 946.40 = 1037.40.
        assertEquals(money(91), Checkout.text(baggage, R.id.ticket_cost));
        assertEquals(money(946.4), Checkout.text(full, R.id.ticket_cost));
        assertEquals(checkout.getString(R.string.insurance_has, money(36.4)), Checkout.text(full, R.id.insurance_price));
        assertEquals(checkout.getString(R.string.buy_for, money(91 + 946.4)), Checkout.text(checkout, R.id.buy_button));

        // Ticking the box refuses the insurance.
        full.findViewById(R.id.insurance_checkbox).performClick();
        StartApp.settle();
        // The row is looked up again after the click, so its texts are read from the list as it is
        // laid out now. Refused insurance leaves the full ticket at 910 and the total at 1001.
        full = row(checkout, R.id.checkout_ticket_to_list, 1);
        assertEquals(money(910), Checkout.text(full, R.id.ticket_cost));
        assertEquals(checkout.getString(R.string.insurance_has, checkout.getString(R.string.no)), Checkout.text(full, R.id.insurance_price));
        assertEquals(checkout.getString(R.string.buy_for, money(91 + 910)), Checkout.text(checkout, R.id.buy_button));

        checkout.findViewById(R.id.buy_button).performClick();
        StartApp.settle();
        // The reserve is checked on the server. The baggage ticket has type 3 and an empty place,
        // and the full one has type 1 and a seat. With no insurance on either ticket, the
        // insurance flags sum to 0.
        List<org.norvitia.buspay.api.Drupal.model.Ticket> tickets = Checkout.lastOrder().getBatches().get(0).getTickets();
        assertEquals(2, tickets.size());
        assertEquals("3", tickets.get(0).getType());
        assertEquals("", tickets.get(0).getPlaceId());
        assertEquals("1", tickets.get(1).getType());
        assertTrue(!tickets.get(1).getPlaceId().isEmpty());
        assertEquals(0, tickets.get(0).getInsurance() + tickets.get(1).getInsurance());
    }

    @Test
    public void signedOutUserSeesTheLoginBlockAndTheLinksOpenTheirPages() throws IOException {
        CheckoutOrderActivity checkout = open(Checkout.races(1, false));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.checkout_auth_block).getVisibility());
        // While signed out, the add button and progress are hidden and no form is started.
        assertEquals(View.GONE, checkout.findViewById(R.id.checkout_add_ticket_button).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(null, shadowOf(checkout).getNextStartedActivity());

        // Each link starts its own screen: the insurance terms as a view intent on a PDF, and two
        // static pages chosen by slug. The privacy page is also given its title.
        checkout.findViewById(R.id.insurance_policy).performClick();
        Intent terms = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("insurance_agreement.pdf"));
        checkout.findViewById(R.id.passengers_convention).performClick();
        assertEquals("polz", shadowOf(checkout).getNextStartedActivity().getStringExtra(StaticViewerActivity.EXTRA_SLUG));
        checkout.findViewById(R.id.passengers_privacy_policy).performClick();
        Intent privacy = shadowOf(checkout).getNextStartedActivity();
        assertEquals("politika", privacy.getStringExtra(StaticViewerActivity.EXTRA_SLUG));
        assertEquals(checkout.getString(R.string.privacy_policy), privacy.getStringExtra(StaticViewerActivity.EXTRA_TITLE));

        // Login goes through AuthActivity for a result. The test signs in directly before
        // delivering RESULT_OK. The checkout then hides the auth block, shows the add button and
        // starts the first form with request code 2.
        checkout.findViewById(R.id.checkout_auth_button).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), auth.intent.getComponent().getClassName());
        Accounts.signedInUser();
        shadowOf(checkout).receiveResult(auth.intent, Activity.RESULT_OK, null);
        StartApp.settle();
        assertEquals(View.GONE, checkout.findViewById(R.id.checkout_auth_block).getVisibility());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.checkout_add_ticket_button).getVisibility());
        assertEquals(2, shadowOf(checkout).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aPassengerRowBoundAgainShowsTheSeatOfTheTicketAfterASeatlessOne() {
        CheckoutOrderTicket seatless = new CheckoutOrderTicket();
        seatless.setSeat("");
        CheckoutOrderTicket seated = new CheckoutOrderTicket();
        seated.setSeat("12");
        // One row is bound to the seatless ticket, then reused for the seated one, as RecyclerView
        // recycles rows. The title must come back visible with the second ticket's seat, not stay
        // as the seatless binding left it.
        View row = Calls.rebound(new CheckoutPassengerAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(seatless, seated)), 0, 1);
        TextView title = row.findViewById(R.id.ticket_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Место 12", title.getText().toString());
    }
}
