/*
 * Tests the station picker. With no station id it lists dispatch stations, and with a station id
 * it lists arrivals for that station. rows() reads the titles of laid-out rows. typed() sets the
 * filter and waits for an exact row count. The picked station comes back as the activity result,
 * and the back button cancels. The network test stops StubServer, opens two screens that fail, and
 * starts the server again, in a finally block if an assertion fails.
 */
package org.norvitia.buspay.ui.StationSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.api.Calls.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.api.model.Station;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StationSearchActivityTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /** The dispatch list (no id), or the arrival list of the station id; once it has rows. */
    private static StationSearchActivity open(Integer stationId, boolean rows) {
        StationSearchActivity picker = Robolectric.buildActivity(StationSearchActivity.class, stationId == null
                ? StationSearchActivity.createIntent(RuntimeEnvironment.getApplication())
                : StationSearchActivity.createIntent(RuntimeEnvironment.getApplication(), stationId)).setup().get();
        // rows is false when the list is not expected to fill, as when the server is down.
        if (rows) Calls.until(() -> !rows(picker).isEmpty());
        return picker;
    }

    /**
     * Only children the RecyclerView has laid out are read, so this is the visible list in order.
     */
    private static List<String> rows(StationSearchActivity picker) {
        RecyclerView list = picker.findViewById(R.id.cities_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    private static String typed(StationSearchActivity picker, String text, int rows) {
        ((EditText) picker.findViewById(R.id.search_input)).setText(text);
        // Returns once exactly rows titles are shown, formatted as List.toString, for example "[a,
        // b]".
        Calls.until(() -> rows(picker).size() == rows);
        return rows(picker).toString();
    }

    @Test
    public void listsDispatchOrArrivalStationsAndReturnsThePickedOne() throws IOException {
        StationSearchActivity picker = open(null, true);
        // Without a filter, every dispatch station from the server is listed.
        assertEquals(Calls.body(BusPayApi.getInstance().getService().getDispatchStations()).getResult().size(), rows(picker).size());
        // Filtering to a single row first makes child 0 the wanted station.
        typed(picker, "Челяб", 1);
        click(((RecyclerView) picker.findViewById(R.id.cities_rv)).getChildAt(0));
        // A pick sets RESULT_OK, puts the Station in the EXTRA_STATION extra, and finishes the
        // picker.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Station station = (Station) shadowOf(picker).getResultIntent().getSerializableExtra(StationSearchActivity.EXTRA_STATION);
        assertEquals("Челябинск", station.getName());
        assertTrue(picker.isFinishing());

        // Arrivals for sid 1 include Челябинск but not the dispatch station itself.
        StationSearchActivity arrival = open(1, true);
        assertTrue(rows(arrival).contains("Челябинск"));
        assertFalse(rows(arrival).contains("Екатеринбург"));
        click(arrival.findViewById(R.id.station_search_back_button));
        assertTrue(arrival.isFinishing());
        // The back button finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(arrival).getResultCode());
    }

    @Test
    public void filterMatchesPartsOfTheNameInAnyCase() {
        StationSearchActivity picker = open(null, true);
        List<String> all = rows(picker);
        // Matching ignores case and finds the text anywhere in the name: "ск" matches two names,
        // "область" matches none, and an empty filter shows the full list again.
        assertEquals("[Челябинск]", typed(picker, "чЕЛ", 1));
        assertEquals("[Челябинск, Каменск-Уральский]", typed(picker, "ск", 2));
        assertEquals("[]", typed(picker, "область", 0));
        assertEquals(all.toString(), typed(picker, "", all.size()));
    }

    @Test
    public void networkFailureOffersRetryAndCancel() throws IOException {
        // Read back from the property startServer set, so the server restarts on the port the app
        // is pointed at.
        int port = Integer.getInteger("buspay.stub.port");
        StationSearchActivity retried;
        // up records whether the try block already restarted the server, so finally starts it only
        // when an earlier step failed.
        boolean up = false;
        StubServer.stop();
        try {
            retried = open(null, false);
            // With the server stopped, loading fails and shows a dialog. That dialog is kept for
            // retry before a second screen is opened.
            Calls.until(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
            StationSearchActivity cancelled = open(null, false);
            // Waits for the second screen's dialog, the one that is no longer the first.
            Calls.until(() -> ShadowDialog.getLatestDialog() != retry);
            AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(retried.getString(R.string.network_error), ((TextView) cancel.findViewById(android.R.id.message)).getText().toString());
            click(cancel.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertTrue(cancelled.isFinishing());
            // The server is back before retry is pressed, so the repeated load fills the list and
            // the screen stays open.
            StubServer.start(port);
            up = true;
            click(retry.getButton(DialogInterface.BUTTON_POSITIVE));
        } finally {
            if (!up) StubServer.start(port);
        }
        Calls.until(() -> !rows(retried).isEmpty());
        assertFalse(retried.isFinishing());
    }
}
