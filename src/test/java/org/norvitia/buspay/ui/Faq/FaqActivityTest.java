/*
 * Drives the FAQ screen through its page load in Robolectric. The web view starts hidden behind a
 * progress indicator. Finishing the page injects the faq.css asset as a base64 javascript: URL and
 * swaps the two views. The back button finishes the activity.
 */
package org.norvitia.buspay.ui.Faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void pageLoadsHiddenThenShowsWithFaqCssAppliedAndGoesBack() throws Exception {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        WebView web = faq.findViewById(R.id.faq_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://carrier.example/static/passazhiram", url);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.faq_progress).getVisibility());

        // Calls the registered client by hand, because Robolectric's shadow web view does not load
        // pages or fire page callbacks itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Reads the asset byte by byte so the expected base64 is built from exactly the bytes the
        // activity would inject.
        ByteArrayOutputStream css = new ByteArrayOutputStream();
        try (InputStream in = faq.getAssets().open("faq.css")) {
            for (int b; (b = in.read()) >= 0; ) css.write(b);
        }
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        // NO_WRAP keeps the encoding on one line, so it can match the single-quoted JavaScript
        // string passed to atob.
        assertTrue(script.contains("window.atob('" + Base64.encodeToString(css.toByteArray(), Base64.NO_WRAP) + "')"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.faq_progress).getVisibility());

        faq.findViewById(R.id.faq_back_btn).performClick();
        assertTrue(faq.isFinishing());
    }
}
