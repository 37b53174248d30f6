/*
 * Drives MainActivity's race search form under Robolectric, against the server that
 * StartApp.startServer brings up once per class. The helpers work through the UI in this order.
 * pick() opens the station picker from a form row, clicks a station there, and hands the picker's
 * result back to MainActivity. pickDate() sets a DatePickerDialog. search() presses search and
 * reads the SearchRequest passed to the result screen. Each start() builds a fresh MainActivity,
 * so a second start() shows what the form kept from the first. start() changes the default time
 * zone, and restoreZone puts it back after every test.
 */
package org.norvitia.buspay.ui.RaceSearchForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.norvitia.buspay.api.Calls.day;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import khangtran.preferenceshelper.PrefHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.model.Station;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.model.SearchRequest;
import org.norvitia.buspay.ui.MainActivity;
import org.norvitia.buspay.ui.RaceSearchResult.RaceSearchResultActivity;
import org.norvitia.buspay.ui.StationSearch.StationSearchActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaceSearchFormTest {

    /**
     * Toast text the form shows when search is pressed with an incomplete form; it is compared
     * as-is with the latest toast.
     */
    private static final String BAD_FORM = "Неверный поисковый запрос";
    /**
     * Read when the test instance is built, before start() changes the default, so restoreZone can
     * put back the JVM's own zone for later classes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /** The app's own zone, so that a picked day shows as that day. */
    private void start() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Yekaterinburg"));
        // Replaces main with a newly created, started and resumed activity, so every helper below
        // acts on the latest screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Looks the view up in the current main, so it only works after start().
     */
    private void click(int id) {
        Calls.click(main.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Formats in the JVM default zone as two-digit day, two-digit month and four-digit year
     * separated by dots, so it matches the form only while start()'s zone is set.
     */
    private static String shown(Date day) {
        return new SimpleDateFormat("dd.MM.yyyy").format(day);
    }

    /** Picks the named station in the picker the row opens, and hands its result back. */
    private Station pick(int row, String name, int stationId) {
        // The row click must start the picker, and getNextStartedActivity pops that intent, so a
        // later search() sees only later starts.
        click(row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // getIntExtra gives -1 both when the extra is absent and when -1 was sent, so the dispatch
        // row is checked with -1 and the arrival row with the dispatch station's sid.
        assertEquals(stationId, intent.getIntExtra("stationId", -1));
        StationSearchActivity picker = Robolectric.buildActivity(StationSearchActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.cities_rv);
        // The list has no rows right after setup, so this waits until at least one child exists.
        Calls.until(() -> list.getChildCount() > 0);
        // Only children the RecyclerView has laid out are checked, and each one whose title equals
        // the name is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) Calls.click(list.getChildAt(i));
        }
        // Feeds the picker's result code and intent back to main, as onActivityResult would;
        // without it the form never learns the picked station.
        shadowOf(main).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Returned so the caller can compare the station's ids with those the form later puts into
        // the SearchRequest.
        return (Station) shadowOf(picker).getResultIntent().getSerializableExtra("station");
    }

    private void pickDate(int row, Date day) {
        click(row);
        // The row click opens the dialog, which is taken as the latest one shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The Calendar splits the day in the default zone into year, zero-based month and day of
        // month, the form updateDate expects.
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the chosen date to the form.
        Calls.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Pressing search must start RaceSearchResultActivity, and the request is read from that
     * intent's extra.
     */
    private SearchRequest search() {
        click(R.id.search_button);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RaceSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return (SearchRequest) intent.getSerializableExtra("searchRequest");
    }

    /**
     * Epoch seconds with milliseconds dropped, and 0 for null, the same 0 that searchRaces gets
     * for "no return date".
     */
    private static long seconds(Date date) {
        return date == null ? 0 : date.getTime() / 1000;
    }

    /**
     * An empty form refuses search with the toast, and the arrival row starts nothing until a
     * dispatch station is picked.
     */
    @Test
    public void pickTwoStationsAndDatesThenSearchAndTheFormComesBack() {
        start();
        click(R.id.search_button);
        assertEquals(BAD_FORM, ShadowToast.getTextOfLatestToast());
        click(R.id.arrival_ll);
        assertNull(shadowOf(main).getNextStartedActivity());

        Station from = pick(R.id.dispatch_ll, "Екатеринбург", -1);
        // The arrival picker must receive the sid of the dispatch station just picked.
        Station to = pick(R.id.arrival_ll, "Челябинск", from.getSid());
        assertEquals(View.VISIBLE, main.findViewById(R.id.swap_button).getVisibility());
        pickDate(R.id.date_to_ll, day(1));
        pickDate(R.id.date_back_ll, day(3));
        SearchRequest request = search();
        // Each station carries an id and a backId: dispatch uses sid and its arrival group id,
        // arrival uses aid and its group id.
        assertEquals(from.getSid(), request.dispatchStation.id);
        assertEquals(from.getArrivalGroupId(), request.dispatchStation.backId);
        assertEquals(to.getAid(), request.arrivalStation.id);
        assertEquals(to.getGroupId(), request.arrivalStation.backId);
        assertEquals(seconds(day(1)), seconds(request.raceDateTo));
        assertEquals(seconds(day(3)), seconds(request.raceDateBack));

        // A new activity restores both stations and both dates, formatted as shown() does.
        start();
        assertEquals("Екатеринбург", text(R.id.dispatch_tv));
        assertEquals("Челябинск", text(R.id.arrival_tv));
        assertEquals(shown(day(1)), text(R.id.date_to_tv));
        assertEquals(shown(day(3)), text(R.id.date_back_tv));
    }

    /**
     * Checks the swap button, the rule that the return date comes after the outbound date, and
     * that a search needs both stations.
     */
    @Test
    public void swapCrossesIdsReturnDateStaysAfterOutboundAndFormNeedsBothStations() throws IOException {
        SearchRequest stored = new SearchRequest();
        stored.dispatchStation = new SearchRequest.Station(1, 101, "Екатеринбург");
        stored.arrivalStation = new SearchRequest.Station(102, 2, "Челябинск");
        stored.raceDateTo = day(1);
        // With day(-1) as the return day and day(1) as the outbound day, the restored form leaves
        // the return field empty.
        stored.raceDateBack = day(-1);
        PrefHelper.setVal("SearchRequest", stored);
        start();
        assertEquals("", text(R.id.date_back_tv));
        stored.raceDateBack = day(2);
        PrefHelper.setVal("SearchRequest", stored);
        start();

        // Swap crosses each pair. From dispatch (1, 101) and arrival (102, 2) it gives dispatch
        // (2, 102) and arrival (101, 1): the new dispatch id is the old arrival's backId, and the
        // new arrival id is the old dispatch's backId.
        click(R.id.swap_button);
        assertEquals("Челябинск", text(R.id.dispatch_tv));
        assertEquals("Екатеринбург", text(R.id.arrival_tv));
        SearchRequest swapped = search();
        assertEquals("2 102 101 1", swapped.dispatchStation.id + " " + swapped.dispatchStation.backId + " "
                + swapped.arrivalStation.id + " " + swapped.arrivalStation.backId);
        // Confirms the server finds outbound races from 2 to 101 on day(1) with no return, so the
        // crossed ids form a real search.
        assertFalse(Calls.body(DrupalApi.getInstance().getService().searchRaces(2, 101, seconds(day(1)), 0)).getResult().getDispatch().isEmpty());

        // The stored return day is day(2). Moving the outbound day to day(3) pushes the return to
        // day(4), one day after the new outbound day.
        pickDate(R.id.date_to_ll, day(3));
        assertEquals(shown(day(4)), text(R.id.date_back_tv));
        assertEquals(seconds(day(4)), seconds(search().raceDateBack));
        // The clear button empties the return field and sends no return date.
        click(R.id.date_back_clear);
        assertEquals("", text(R.id.date_back_tv));
        assertNull(search().raceDateBack);

        // Picking a new dispatch station clears the arrival and hides the return-date row. Search
        // then shows the toast again and starts nothing.
        pick(R.id.dispatch_ll, "Тюмень", -1);
        assertEquals("", text(R.id.arrival_tv));
        assertEquals(View.GONE, main.findViewById(R.id.date_back_ll).getVisibility());
        click(R.id.search_button);
        assertEquals(BAD_FORM, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
