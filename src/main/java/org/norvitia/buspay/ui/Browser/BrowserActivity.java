/*
 * Shows a payment page in a WebView and finishes once the page reports a completed order.
 * createIntent puts the URL into an extra, and onCreate reads it, loads it and shows it as the
 * subtitle. On every navigation start the subtitle tracks the new address. When that address
 * contains the completion marker, the activity shows a success toast, sets RESULT_OK and closes.
 */
package org.norvitia.buspay.ui.Browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.norvitia.buspay.R;

public class BrowserActivity extends AppCompatActivity {

    /**
     * Holds the extra read in onCreate; it stays null when the intent carries no URL.
     */
    private String url;

    public static final String EXTRA_PAYMENT_URL = "payment_url";

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_PAYMENT_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);

        this.url = getIntent().getStringExtra(EXTRA_PAYMENT_URL);

        WebView webView = findViewById(R.id.browser_webView);
        // Clearing the cache and history first keeps pages and back entries from an earlier
        // payment session out of this one.
        webView.clearCache(true);
        webView.clearHistory();
        // JavaScript, and letting scripts open windows, are both switched on before loadUrl so the
        // payment page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        ImageView backButton = findViewById(R.id.browser_back_button);
        backButton.setOnClickListener((view) -> finish());

        final TextView subtitle = findViewById(R.id.subtitle);
        subtitle.setText(this.url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The subtitle is updated on every page start, so it also shows each intermediate
                // redirect address.
                subtitle.setText(url);

                // The payment gateway redirects to the completion page once the order is paid
                if (url.toLowerCase().contains("complete?orderId".toLowerCase())) {
                    Toast.makeText(BrowserActivity.this.getBaseContext(), R.string.payment_success, Toast.LENGTH_LONG).show();
                    // The result is set before finish so that an activity which started this one
                    // for a result receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        webView.loadUrl(url);
    }
}
