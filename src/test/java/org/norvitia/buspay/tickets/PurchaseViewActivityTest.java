/*
 * Drives the order details screen under Robolectric against a local server that is started once
 * for the class. Each test signs a user in, reserves an order through Orders, sometimes marks it
 * paid through the Payments stub, then opens the screen for one batch of that order and waits for
 * loading to end before reading views. Taps on the ticket row start other activities; the test
 * reads their intents from the shadow activity and builds a refund form from the refund intent.
 * The ticket card test alone works on a bare TicketAdapter with no screen, and every test that
 * opens a controller pauses, stops and destroys it at the end.
 */
package org.norvitia.buspay.tickets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.tickets.Orders.row;
import static org.norvitia.buspay.tickets.Orders.text;
import static org.norvitia.buspay.tickets.Orders.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.TicketAdapter;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.Ticket;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.Payments;
import org.norvitia.buspay.ui.Browser.BrowserActivity;
import org.norvitia.buspay.ui.PurchaseView.PurchaseViewActivity;
import org.norvitia.buspay.ui.refund.RefundActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseViewActivityTest {

    /**
     * Runs once before any test here, so all tests share one server and the data they create on
     * it.
     */
    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /**
     * Builds the screen from the intent that createIntent makes for the batch and runs it through
     * setup. It then polls with Orders.await until the progress bar is GONE, taken as the end of
     * loading, so callers can read views at once; a false result from await fails the test here.
     */
    private static ActivityController<PurchaseViewActivity> open(OrdersResponse.Batch batch) throws InterruptedException {
        ActivityController<PurchaseViewActivity> controller = Robolectric.buildActivity(PurchaseViewActivity.class,
                PurchaseViewActivity.createIntent(RuntimeEnvironment.getApplication(), batch)).setup();
        assertTrue(Orders.await(() -> controller.get().findViewById(R.id.progressBar).getVisibility() == View.GONE));
        return controller;
    }

    private static View ticketRow(Activity screen) {
        // Position 0 of the passengers list, which holds the print and refund actions for the
        // first ticket.
        return row((RecyclerView) screen.findViewById(R.id.p_passengers_rv), 0);
    }

    @Test
    public void aPaidOrderShowsItsTicketGivesItsPdfAndOpensItsRefund() throws Exception {
        Accounts.signedInUser();
        // Across these tests the first flag gives the two-tab return trip and the second gives an
        // insured ticket; both are off here.
        int orderId = Orders.reserve(false, false);
        assertTrue(Payments.markPaid(orderId));
        OrdersResponse.Batch batch = Orders.firstBatch(orderId);
        Ticket ticket = batch.getTickets().get(0);
        ActivityController<PurchaseViewActivity> controller = open(batch);
        PurchaseViewActivity screen = controller.get();

        assertEquals(screen.getString(R.string.order_num, orderId), text(screen, R.id.toolbar_title));
        assertEquals(screen.getString(R.string.paid), text(screen, R.id.batch_status));
        assertEquals(ticket.getTicketInfo().getDispatchStation(), text(screen, R.id.station_from));
        assertEquals(ticket.getTicketInfo().getArrivalStation(), text(screen, R.id.station_to));
        // A paid order offers neither pay nor cancel, and a single trip hides the tab strip.
        assertEquals(View.GONE, screen.findViewById(R.id.p_do_pay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_reserve).getVisibility());
        assertEquals(View.GONE, ((TabHost) screen.findViewById(R.id.p_race_tab_info)).getTabWidget().getVisibility());

        // Printing a plain ticket opens a viewer at once, with no choice dialog.
        ticketRow(screen).findViewById(R.id.ticket_action_print).performClick();
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The URL is the API base, then "pdf/", the ticket id and its uuid as a query, e.g. base
        // ".../", id 12 and uuid "ab" give ".../pdf/12?id=ab".
        assertEquals(App.getApplicationInstance().getApiUrl() + "pdf/" + ticket.getId() + "?id=" + ticket.getUuid(), pdf.getDataString());
        // Fetches that same URL for real against the local server; try-with-resources closes the
        // response body.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(pdf.getDataString()).build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("application/pdf", response.header("Content-Type"));
        }

        ticketRow(screen).findViewById(R.id.ticket_action_refund).performClick();
        // The refund is started for a result, so it is read with getNextStartedActivityForResult
        // and not with getNextStartedActivity.
        ShadowActivity.IntentForResult refund = shadowOf(screen).getNextStartedActivityForResult();
        // The refund form is built by hand from the captured intent, because Robolectric does not
        // launch started activities itself.
        RefundActivity form = Robolectric.buildActivity(RefundActivity.class, refund.intent).setup().get();
        assertEquals(form.getString(R.string.ticket_number, String.valueOf(ticket.getId())), text(form, R.id.refund_title));

        screen.findViewById(R.id.purchase_view_back_btn).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aReservedReturnTripHasTwoTabsPaysAndIsCancelled() throws Exception {
        Accounts.signedInUser();
        // Not paid, so the order stays reserved and still offers pay and cancel.
        int orderId = Orders.reserve(true, false);
        // Fetched separately so the second batch, the return leg, can be checked against what the
        // back tab shows.
        OrdersResponse.OrderInfo order = Orders.order(orderId);
        ActivityController<PurchaseViewActivity> controller = open(Orders.firstBatch(orderId));
        PurchaseViewActivity screen = controller.get();

        TabHost tabs = screen.findViewById(R.id.p_race_tab_info);
        assertEquals(View.VISIBLE, tabs.getTabWidget().getVisibility());
        // The tab label sits in the framework's android.R.id.title view inside the tab.
        assertEquals(screen.getString(R.string.there_race), text(tabs.getTabWidget().getChildTabViewAt(0), android.R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.p_race_back_info).getVisibility());
        // Until the second tab is tapped only the outbound block shows; the tap swaps the two
        // blocks.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.p_race_back_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.p_race_there_info).getVisibility());
        assertEquals(screen.getString(R.string.reserved), text(screen, R.id.batch_status_back));
        assertEquals(order.getBatches().get(1).getTickets().get(0).getTicketInfo().getDispatchStation(),
                text(screen, R.id.station_from_back));
        // For this return order the shared passengers list holds two ticket rows.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.p_passengers_rv)).getAdapter().getItemCount());

        screen.findViewById(R.id.p_do_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the buttons take the next tap
        Intent pay = shadowOf(screen).getNextStartedActivity();
        // Paying goes through the in-app browser with the order's payment form URL as an extra.
        assertEquals(BrowserActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getPaymentFormUrl(), pay.getStringExtra(BrowserActivity.EXTRA_PAYMENT_URL));

        screen.findViewById(R.id.cancel_reserve).performClick();
        // Cancel asks first; only the positive button sends the request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the status label, which changes only once the cancel request has come back.
        assertTrue(Orders.await(() -> screen.getString(R.string.canceled).equals(text(screen, R.id.batch_status))));
        assertEquals(screen.getString(R.string.request_for_cancel_confirm), ShadowToast.getTextOfLatestToast());
        // RESULT_OK with need_reload set to 1 tells the caller to reload its list of orders.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("need_reload", 0));
        // The server now holds the order in state 4.
        assertEquals(4, (int) Orders.order(orderId).getState());
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_reserve).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRefusedCancelShowsTheErrorAndAsksForNoReload() throws Exception {
        Accounts.signedInUser();
        int orderId = Orders.reserve(false, false);
        ActivityController<PurchaseViewActivity> controller = open(Orders.firstBatch(orderId));
        PurchaseViewActivity screen = controller.get();
        // Cancels the order straight through the API first, so the screen's own cancel request
        // later is refused.
        Orders.service().cancelOrder(orderId, App.userAuthData.getCsrfToken(), new HashMap<String, String>()).execute();

        Calls.click(screen.findViewById(R.id.cancel_reserve));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the error toast, which appears only after the refused request returns.
        assertTrue(Orders.await(() -> screen.getString(R.string.error_occurred).equals(ShadowToast.getTextOfLatestToast())));
        // With no result set, the screen keeps the default RESULT_CANCELED, so its caller does not
        // reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTicketCardBoundAgainShowsTheNextTicketsSeatAndNoRefundedLabel() throws Exception {
        Accounts.signedInUser();
        int orderId = Orders.reserve(false, false);
        assertTrue(Payments.markPaid(orderId));
        // Two firstBatch calls return two separate objects for the same ticket; only the second is
        // changed below, and only locally.
        Ticket paid = Orders.firstBatch(orderId).getTickets().get(0);
        Ticket refunded = Orders.firstBatch(orderId).getTickets().get(0);
        // The ticket's data field is a JSON string; the seat inside it is blanked and the status
        // set to 5 before the data is written back.
        JsonObject data = JsonParser.parseString(refunded.getData()).getAsJsonObject();
        data.addProperty("seat", "");
        refunded.setData(data.toString());
        refunded.setStatus(5);

        // The adapter gets the changed copy at position 0 and the paid one at position 1;
        // Calls.rebound is given the adapter and positions 0 and 1. The checks expect the paid
        // ticket's state on the returned card, so nothing set while binding the first row may
        // carry over.
        View card = Calls.rebound(new TicketAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(refunded, paid)), 0, 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ticket_seat).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ticket_refunded).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ticket_action_refund).getVisibility());
    }

    @Test
    public void anInsuredTicketOffersTicketOrPolicyForPrintAndRefund() throws Exception {
        Accounts.signedInUser();
        int orderId = Orders.reserve(false, true);
        assertTrue(Payments.markPaid(orderId));
        Ticket ticket = Orders.firstBatch(orderId).getTickets().get(0);
        ActivityController<PurchaseViewActivity> controller = open(Orders.firstBatch(orderId));
        PurchaseViewActivity screen = controller.get();

        ticketRow(screen).findViewById(R.id.ticket_action_print).performClick();
        // Orders.pick(1) returns the items of the choice dialog and takes item 1, the policy, so
        // the viewer opens the insurance link and not the ticket PDF.
        assertArrayEquals(new String[]{screen.getString(R.string.print_ticket), screen.getString(R.string.print_insurance)},
                Orders.pick(1));
        assertEquals(ticket.getTicketInfo().getInsuranceLink(), shadowOf(screen).getNextStartedActivity().getDataString());

        ticketRow(screen).findViewById(R.id.ticket_action_refund).performClick();
        // Taking item 1 again chooses the policy refund, so the form shows the policy number and
        // the insurance hint.
        assertArrayEquals(new String[]{screen.getString(R.string.refund_ticket), screen.getString(R.string.refund_insurance)},
                Orders.pick(1));
        ShadowActivity.IntentForResult refund = shadowOf(screen).getNextStartedActivityForResult();
        RefundActivity form = Robolectric.buildActivity(RefundActivity.class, refund.intent).setup().get();
        assertEquals(form.getString(R.string.policy_number, String.valueOf(ticket.getInsurance())), text(form, R.id.refund_title));
        assertEquals(View.VISIBLE, form.findViewById(R.id.refund_insurance_hint).getVisibility());
        type(form, R.id.refund_fio, "Сидоров Иван Петрович");
        type(form, R.id.refund_phone, "79001234567");
        type(form, R.id.refund_address, "Екатеринбург, ул. Южная, 1");
        ((CheckBox) form.findViewById(R.id.insurance_denial)).setChecked(true);
        form.findViewById(R.id.do_refund).performClick();
        assertTrue(Orders.await(form::isFinishing));
        assertTrue(Orders.finishedOk(form));

        // The policy is returned, the ticket stays; the order screen reloads and shows it.
        Ticket now = Orders.firstBatch(orderId).getTickets().get(0);
        // Insurance status 3 marks the returned policy; ticket status 2 is what a paid ticket
        // shows here, while a ticket refund leaves 5 in RefundActivityTest.
        assertEquals(3, (int) now.getTicketInfo().getInsuranceStatus());
        assertEquals(2, (int) now.getStatus());
        // Robolectric does not pass the form's result back on its own, so the order screen gets
        // RESULT_OK by hand, as the closed form would give it.
        shadowOf(screen).receiveResult(refund.intent, Activity.RESULT_OK, null);
        String noInsurance = screen.getString(R.string.insurance_has, screen.getString(R.string.no));
        // The row is read again after the reload because its view is rebound with the new
        // insurance state.
        assertTrue(Orders.await(() -> noInsurance.equals(text(ticketRow(screen), R.id.ticket_insurance))));
        controller.pause().stop().destroy();
    }
}
