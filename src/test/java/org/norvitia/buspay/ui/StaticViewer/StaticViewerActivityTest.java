/*
 * Opens StaticViewerActivity for a page slug and a toolbar title, and compares the screen with the
 * page that Drupal getPage returns directly. The test checks the toolbar title, the page title,
 * the body rendered from HTML, the back button, the hidden page title when the passed title equals
 * it, and an unknown slug that shows an error toast with an empty body.
 */
package org.norvitia.buspay.ui.StaticViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.StaticResponse;
import org.norvitia.buspay.host.StartApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaticViewerActivityTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    private static StaticViewerActivity open(String slug, String title) {
        StaticViewerActivity viewer = Robolectric.buildActivity(StaticViewerActivity.class,
                StaticViewerActivity.createIntent(RuntimeEnvironment.getApplication(), slug, title)).setup().get();
        // The progress bar is hidden both after a load and after an error, which the unknown-slug
        // case relies on.
        Calls.until(() -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return viewer;
    }

    /**
     * The generic findViewById infers TextView from the return type.
     */
    private static TextView text(StaticViewerActivity viewer, int id) {
        return viewer.findViewById(id);
    }

    @Test
    public void showsTitleAndHtmlBodyOfTheSlugOrAnErrorAndGoesBack() throws IOException {
        StaticResponse page = Calls.body(DrupalApi.getInstance().getService().getPage("polz"));
        StaticViewerActivity viewer = open("polz", "Соглашение");
        assertEquals("Соглашение", text(viewer, R.id.static_toolbar_title).getText().toString());
        assertEquals(page.getTitle(), text(viewer, R.id.static_title).getText().toString());
        // Rendered with the same compact HTML mode so the expected plain text matches the view's
        // text character for character.
        assertEquals(Html.fromHtml(page.getBody().getValue(), Html.FROM_HTML_MODE_COMPACT).toString(),
                text(viewer, R.id.static_text).getText().toString());
        Calls.click(viewer.findViewById(R.id.static_back_btn));
        assertTrue(viewer.isFinishing());

        // When the passed title equals the page's own title, the separate title view is GONE.
        assertEquals(View.GONE, open("polz", page.getTitle()).findViewById(R.id.static_title).getVisibility());
        StaticViewerActivity missing = open("no-such-page", "Нет");
        assertEquals(missing.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(missing, R.id.static_text).getText().toString());
    }
}
