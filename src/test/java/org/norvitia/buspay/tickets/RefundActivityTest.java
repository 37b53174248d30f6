/*
 * Tests the refund form under Robolectric against a local server shared by the class, each time
 * for the first ticket of a fresh one-way order. The form is opened straight from RefundActivity's
 * intent factory with the ticket type and the ticket id, filled through Orders.type, and its
 * outcome is checked in three places: the form itself, the toast shown, and the ticket status read
 * back from the server. A good request for a paid ticket closes the form with a success result.
 * Bad input is marked field by field before any request is sent, and a refused request leaves the
 * form open.
 */
package org.norvitia.buspay.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.tickets.Orders.text;
import static org.norvitia.buspay.tickets.Orders.type;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.model.Ticket;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.Payments;
import org.norvitia.buspay.ui.refund.RefundActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest {

    /**
     * One server start serves every test in the class.
     */
    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    private static RefundActivity open(String type, Ticket ticket) {
        Context context = RuntimeEnvironment.getApplication();
        String id = String.valueOf(ticket.getId());
        // The ticket id is passed as both id arguments of the intent.
        return Robolectric.buildActivity(RefundActivity.class, RefundActivity.Companion.createIntent(context, type, id, id))
                .setup().get();
    }

    /**
     * Sets the three text fields the form requires; the consent box is left to each test.
     */
    private static void fill(RefundActivity form) {
        type(form, R.id.refund_fio, "Сидоров Иван Петрович");
        type(form, R.id.refund_phone, "79001234567");
        type(form, R.id.refund_address, "Екатеринбург, ул. Южная, 1");
    }

    @Test
    public void aPaidTicketIsReturnedAndTheFormClosesOk() throws Exception {
        Accounts.signedInUser();
        int orderId = Orders.reserve(false, false);
        assertTrue(Payments.markPaid(orderId));
        Ticket ticket = Orders.firstBatch(orderId).getTickets().get(0);
        RefundActivity form = open(RefundActivity.TYPE_TICKET, ticket);
        assertEquals(form.getString(R.string.ticket_number, String.valueOf(ticket.getId())), text(form, R.id.refund_title));
        // A ticket refund shows the ticket hint and puts refund_ticket on the submit button.
        assertEquals(View.VISIBLE, form.findViewById(R.id.refund_ticket_hint).getVisibility());
        assertEquals(form.getString(R.string.refund_ticket), text(form, R.id.do_refund));

        fill(form);
        ((CheckBox) form.findViewById(R.id.insurance_denial)).setChecked(true);
        form.findViewById(R.id.do_refund).performClick();
        // The form finishes only after the server has answered, so the test polls until it is
        // finishing.
        assertTrue(Orders.await(form::isFinishing));

        assertEquals(form.getString(R.string.request_for_refund_confirm), ShadowToast.getTextOfLatestToast());
        assertTrue(Orders.finishedOk(form));
        // Status 5 is what the server keeps for a refunded ticket.
        assertEquals(5, (int) Orders.firstBatch(orderId).getTickets().get(0).getStatus());
    }

    @Test
    public void aBadFormShowsWhatIsWrongAndARefusedRequestKeepsTheFormOpen() throws Exception {
        Accounts.signedInUser();
        // Never marked paid, so the server refuses the refund at the end of this test.
        int orderId = Orders.reserve(false, false);
        Ticket ticket = Orders.firstBatch(orderId).getTickets().get(0);
        RefundActivity form = open(RefundActivity.TYPE_TICKET, ticket);
        String error = form.getString(R.string.error);
        CheckBox consent = form.findViewById(R.id.insurance_denial);

        // An empty form sends nothing: each required field and the consent box gets the same error
        // text.
        form.findViewById(R.id.do_refund).performClick();
        for (int til : new int[]{R.id.refund_fio_til, R.id.refund_phone_til, R.id.refund_address_til}) {
            // String.valueOf makes a missing error compare as the text "null" and fail the assert
            // instead of throwing.
            assertEquals(error, String.valueOf(((TextInputLayout) form.findViewById(til)).getError()));
        }
        assertEquals(error, String.valueOf(consent.getError()));
        // No toast means no request was sent.
        assertNull(ShadowToast.getLatestToast());

        // Filled fields lose their marks; the consent box alone still stops the form.
        fill(form);
        // Only the address is blanked, to show that marks are set again on each tap, one field at
        // a time.
        type(form, R.id.refund_address, "");
        form.findViewById(R.id.do_refund).performClick();
        assertNull(((TextInputLayout) form.findViewById(R.id.refund_fio_til)).getError());
        assertEquals(error, String.valueOf(((TextInputLayout) form.findViewById(R.id.refund_address_til)).getError()));
        fill(form);
        form.findViewById(R.id.do_refund).performClick();
        assertNull(((TextInputLayout) form.findViewById(R.id.refund_address_til)).getError());
        // With every field filled, the unticked consent box is the one thing still marked.
        assertEquals(error, String.valueOf(consent.getError()));
        assertNull(ShadowToast.getLatestToast());

        // A good form for a ticket that is not paid: the server refuses, the form stays open.
        consent.setChecked(true);
        form.findViewById(R.id.do_refund).performClick();
        // Waits for any toast, since the refusal arrives asynchronously.
        assertTrue(Orders.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(form.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Status 1 is the unpaid state, unchanged by the refused request.
        assertEquals(1, (int) Orders.firstBatch(orderId).getTickets().get(0).getStatus());
    }
}
