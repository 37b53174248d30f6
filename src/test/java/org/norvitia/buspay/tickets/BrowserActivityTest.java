/*
 * Drives BrowserActivity over the payment form URL of a real unpaid order. It checks that the page
 * loads that URL and shows it as the subtitle. It then feeds page-start events straight to the
 * WebViewClient, because Robolectric's WebView does not navigate. Intermediate addresses keep the
 * screen open, while the completion address shows a success toast and finishes with RESULT_OK. A
 * second screen closed with the back button finishes with RESULT_CANCELED.
 */
package org.norvitia.buspay.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.tickets.Orders.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.Payments;
import org.norvitia.buspay.ui.Browser.BrowserActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Test
    public void showsThePaymentPageAndClosesOkOnTheCompletionAddress() throws IOException {
        Accounts.signedInUser();
        // One-way and uninsured; the returned order id is also used to mark it paid later.
        int orderId = Orders.reserve(false, false);
        String url = Orders.order(orderId).getPaymentFormUrl();
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        WebView webView = page.findViewById(R.id.browser_webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(url, text(page, R.id.subtitle));

        // Pages on the way show their address and keep the screen open.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Any address other than the completion one only updates the subtitle.
        client.onPageStarted(webView, url + "?step=card", null);
        assertEquals(url + "?step=card", text(page, R.id.subtitle));
        assertFalse(page.isFinishing());

        // The provider pays and sends the page to the completion address.
        assertTrue(Payments.markPaid(orderId));
        // The completion address is the API base URL followed by payment/Complete?orderId= and the
        // order id.
        String done = App.getApplicationInstance().getApiUrl() + "payment/Complete?orderId=" + orderId;
        client.onPageStarted(webView, done, null);
        assertEquals(page.getString(R.string.payment_success), ShadowToast.getTextOfLatestToast());
        // finishedOk needs both a finishing activity and RESULT_OK as the result code.
        assertTrue(Orders.finishedOk(page));

        BrowserActivity other = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        // Closing through the back button without paying gives RESULT_CANCELED.
        other.findViewById(R.id.browser_back_button).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
