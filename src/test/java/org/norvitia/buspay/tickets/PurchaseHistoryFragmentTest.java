/*
 * Tests the purchase history tab of MainActivity, its repository and PurchaseAdapter against the
 * local server. Each test signs in or out through Accounts and reserves orders with Orders, all on
 * the server's real services. openTab waits for loading to end, and rows are read after Orders.row
 * lays out the list at screen size. Orders.await idles the main looper for up to ten seconds,
 * because loading, retries and status polling all run asynchronously. Tests that open the tab take
 * its controller through pause, stop and destroy at the end.
 */
package org.norvitia.buspay.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.tickets.Orders.await;
import static org.norvitia.buspay.tickets.Orders.row;
import static org.norvitia.buspay.tickets.Orders.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.PurchaseAdapter;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.RefundRequest;
import org.norvitia.buspay.api.Drupal.model.Ticket;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.Payments;
import org.norvitia.buspay.ui.Auth.AuthActivity;
import org.norvitia.buspay.ui.MainActivity;
import org.norvitia.buspay.ui.PurchaseHistory.PurchaseHistoryContract;
import org.norvitia.buspay.ui.PurchaseHistory.PurchaseHistoryRepository;
import org.norvitia.buspay.ui.PurchaseView.PurchaseViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryFragmentTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /**
     * Opens MainActivity on the history item and fails the test if the progress bar is still shown
     * after ten seconds.
     */
    private static ActivityController<MainActivity> openTab() throws InterruptedException {
        Intent intent = MainActivity.createIntent(RuntimeEnvironment.getApplication(), R.id.nav_history);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTrue(await(() -> visibility(controller.get(), R.id.purchase_progress_bar) == View.GONE));
        return controller;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void theTabListsTheOrdersFollowsTheirStatusAndOpensOne() throws Exception {
        Accounts.signedInUser();
        int orderId = Orders.reserve(false, false);
        // The first batch's id is the number the row is expected to show.
        OrdersResponse.Batch batch = Orders.firstBatch(orderId);
        ActivityController<MainActivity> controller = openTab();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.purchase_rv);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, visibility(main, R.id.purchase_placeholder));
        // Expects the signed-in user to hold no order but this one, so there is exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.order_num, batch.getId()), text(row(list, 0), R.id.batch_number));
        assertEquals(main.getString(R.string.reserved), text(row(list, 0), R.id.batch_status));

        // Polling picks up the payment without any action of the user.
        assertTrue(Payments.markPaid(orderId));
        // await lays the row out again each round, so the status is read from the latest binding
        // once polling sees the payment.
        assertTrue(await(() -> main.getString(R.string.paid).equals(text(row(list, 0), R.id.batch_status))));

        row(list, 0).performClick();
        // Robolectric records the start instead of launching the screen, so its intent is used to
        // build PurchaseViewActivity by hand.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<PurchaseViewActivity> order = Robolectric.buildActivity(PurchaseViewActivity.class, open).setup();
        String title = main.getString(R.string.order_num, orderId);
        // The order screen titles itself with the order id, while the row used the batch id.
        assertTrue(await(() -> title.equals(text(order.get(), R.id.toolbar_title))));
        order.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void signedOutItOffersLoginThenShowsTheErrorRetryAndTheEmptyPlaceholder() throws Exception {
        Accounts.signOut();
        ActivityController<MainActivity> controller = openTab();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, visibility(main, R.id.purchase_login_block));
        assertEquals(View.GONE, visibility(main, R.id.purchase_rv));

        // Closing the login screen unsigned starts no polling, whose first round is due in 3 s.
        main.findViewById(R.id.purchase_login_button).performClick();
        // Returns RESULT_CANCELED from the login screen, as if the user closed it without signing
        // in.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Waits past the three seconds after which the first polling round would be due.
        Thread.sleep(3500);
        StartApp.settle();
        // No error and a still-visible login block show that nothing was loaded.
        assertEquals(View.GONE, visibility(main, R.id.purchase_error));
        assertEquals(View.VISIBLE, visibility(main, R.id.purchase_login_block));

        main.findViewById(R.id.purchase_login_button).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), auth.intent.getComponent().getClassName());

        // The user signs in, but the session is gone by the time the list loads.
        String phone = Accounts.newPhone();
        String code = Accounts.register(phone);
        Accounts.signIn(phone, code);
        // Drops the session cookie right after signing in, so the load triggered by RESULT_OK is
        // refused.
        DrupalApi.getInstance().clearCookie();
        shadowOf(main).receiveResult(auth.intent, Activity.RESULT_OK, null);
        assertTrue(await(() -> visibility(main, R.id.purchase_error) == View.VISIBLE));
        // The error view replaces the login block, since the user did sign in.
        assertEquals(View.GONE, visibility(main, R.id.purchase_login_block));

        // Restores the session, so the retry succeeds; the new account has no orders, so the empty
        // placeholder shows.
        Accounts.signIn(phone, code);
        main.findViewById(R.id.purchase_retry_button).performClick();
        assertTrue(await(() -> visibility(main, R.id.purchase_progress_bar) == View.GONE));
        assertEquals(View.GONE, visibility(main, R.id.purchase_error));
        assertEquals(View.VISIBLE, visibility(main, R.id.purchase_placeholder));
        controller.pause().stop().destroy();
    }

    @Test
    public void theRepositoryFlattensOrdersIntoBatchesStampedWithTheirOrderId() throws Exception {
        Accounts.signedInUser();
        // A return trip reserves two batches and a one-way order one, giving three batches in
        // total.
        int returnTrip = Orders.reserve(true, false);
        int oneWay = Orders.reserve(false, false);
        final List<OrdersResponse.Batch> batches = new ArrayList<>();
        new PurchaseHistoryRepository().requestData(new PurchaseHistoryContract.Repository.OnFinishedListener() {
            @Override public void onSuccess(List<OrdersResponse.Batch> response) {
                batches.addAll(response);
            }

            @Override public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        assertTrue(await(() -> !batches.isEmpty()));

        // Expected order is the later one-way order first, then the return trip's two batches in
        // the server's order.
        List<OrdersResponse.Batch> expected = new ArrayList<>(Orders.order(oneWay).getBatches());
        expected.addAll(Orders.order(returnTrip).getBatches());
        // Each batch carries the id of its own order, so the two return-trip batches share one id.
        int[] orderIds = {oneWay, returnTrip, returnTrip};
        assertEquals(3, batches.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected.get(i).getId(), batches.get(i).getId());
            assertEquals(orderIds[i], (int) batches.get(i).getOrderId());
        }
    }

    @Test
    public void aRowBoundAgainShowsNothingOfTheBatchBeforeItWhenTheNextHasNoTicketOrNoTicketInfo() throws Exception {
        Accounts.signedInUser();
        int orderId = Orders.reserve(false, false);
        // A batch with an empty ticket list, read from JSON as the server would send it.
        OrdersResponse.Batch empty = new Gson().fromJson("{\"id\": 1, \"state\": 1, \"tickets\": []}", OrdersResponse.Batch.class);
        OrdersResponse.Batch noInfo = Orders.firstBatch(orderId);
        Ticket ticket = noInfo.getTickets().get(0);
        ticket.setData(null);
        // With no ticket data, the full cost falls back to the cost in minor units divided by 100;
        // a cost of 150000 gives 1500.0.
        assertEquals(ticket.getCost() / 100.0, ticket.getFullCost(), 0.001);

        PurchaseAdapter adapter = new PurchaseAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(Orders.firstBatch(orderId), empty, noInfo));
        for (int next : new int[]{1, 2}) {
            // For each sparse batch, the full batch's row is bound again with that batch, and none
            // of these fields may keep the earlier text.
            View row = Calls.rebound(adapter, 0, next);
            for (int id : new int[]{R.id.time_from, R.id.date_to, R.id.station_from, R.id.race_type, R.id.price}) {
                assertEquals("", text(row, id));
            }
        }
    }

    @Test
    public void eachRowShowsItsStatusInItsColour() throws Exception {
        Accounts.signedInUser();
        String token = App.userAuthData.getCsrfToken();
        // Paid and then refunded through its one ticket, so it is the oldest order with the
        // refunded status.
        int refunded = Orders.reserve(false, false);
        assertTrue(Payments.markPaid(refunded));
        String ticketId = String.valueOf(Orders.firstBatch(refunded).getTickets().get(0).getId());
        Orders.service().refundTicket(ticketId, token, new RefundRequest("Сидоров И. П.", "79001234567", "Екатеринбург")).execute();
        int cancelled = Orders.reserve(false, false);
        // Cancelled with an empty request body.
        Orders.service().cancelOrder(cancelled, token, new HashMap<String, String>()).execute();
        assertTrue(Payments.markPaid(Orders.reserve(false, false)));
        // Left reserved and newest, so it is listed first.
        Orders.reserve(false, false);

        ActivityController<MainActivity> controller = openTab();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.purchase_rv);
        // Status text and colour expected per row, newest order first: reserved, paid, cancelled,
        // refunded.
        int[][] expected = {{R.string.reserved, R.color.colorPink}, {R.string.paid, R.color.colorGreen},
                {R.string.canceled, R.color.colorCancel}, {R.string.refunded, android.R.color.darker_gray}};
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View status = row(list, i).findViewById(R.id.batch_status);
            assertEquals(main.getString(expected[i][0]), text(row(list, i), R.id.batch_status));
            // The status background must be a ColorDrawable; any other drawable fails the cast.
            assertEquals(main.getResources().getColor(expected[i][1]), ((ColorDrawable) status.getBackground()).getColor());
        }
        controller.pause().stop().destroy();
    }
}
