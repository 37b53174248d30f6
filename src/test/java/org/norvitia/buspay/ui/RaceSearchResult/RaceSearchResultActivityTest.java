/*
 * Opens RaceSearchResultActivity with requests from Екатеринбург (sid 1) and checks the screen
 * against the Drupal searchRaces result for the same query from the server StartApp.startServer
 * sets up. The helpers split the work. open() waits until loading ends or the screen closes.
 * first() waits for a list's first row. checkout() reads the race ids sent to
 * CheckoutOrderActivity. dialog() waits for a showing alert and checks its message. The tests
 * cover a round trip through the two tabs, a one-way checkout, no races, no return races, a race
 * with every seat reserved, a network failure with retry and cancel, and an empty request.
 */
package org.norvitia.buspay.ui.RaceSearchResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.api.Calls.click;
import static org.norvitia.buspay.api.Calls.day;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.SearchRacesResponse;
import org.norvitia.buspay.api.model.FreePlace;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.model.SearchRequest;
import org.norvitia.buspay.ui.checkoutOrder.CheckoutOrderActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaceSearchResultActivityTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /** From Екатеринбург (sid 1) to Челябинск (agid 102) or Тюмень (agid 103). */
    private static SearchRequest request(int agid, Date to, Date back) {
        // Arrival is built with id agid and backId agid - 100, so 102 gives (102, 2) and 103 gives
        // (103, 3). Dispatch is always (1, 101).
        SearchRequest request = new SearchRequest();
        request.dispatchStation = new SearchRequest.Station(1, 101, "Екатеринбург");
        request.arrivalStation = new SearchRequest.Station(agid, agid - 100, agid == 103 ? "Тюмень" : "Челябинск");
        request.raceDateTo = to;
        request.raceDateBack = back;
        return request;
    }

    /**
     * Repeats the query the screen is expected to make: dispatch 1, the arrival id, and dates as
     * epoch seconds, with 0 when there is no return date.
     */
    private static SearchRacesResponse.Result expected(SearchRequest r) throws IOException {
        return Calls.body(DrupalApi.getInstance().getService().searchRaces(1, r.arrivalStation.id,
                r.raceDateTo.getTime() / 1000, r.raceDateBack == null ? 0 : r.raceDateBack.getTime() / 1000)).getResult();
    }

    /**
     * The wait ends either when the progress bar is gone or when the screen finishes, because an
     * invalid request closes the screen.
     */
    private static RaceSearchResultActivity open(SearchRequest request) {
        RaceSearchResultActivity screen = Robolectric.buildActivity(RaceSearchResultActivity.class,
                RaceSearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), request)).setup().get();
        Calls.until(() -> screen.isFinishing() || screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * Returns the first laid-out row, which the tests match with the first race in the server's
     * list.
     */
    private static View first(RaceSearchResultActivity screen, int list) {
        RecyclerView races = screen.findViewById(list);
        Calls.until(() -> races.getChildCount() > 0);
        return races.getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The cast is unchecked because the extra comes back as a plain Serializable.
     */
    @SuppressWarnings("unchecked")
    private static List<String> checkout(RaceSearchResultActivity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckoutOrderActivity.class.getName(), intent.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        for (Race race : (ArrayList<Race>) intent.getSerializableExtra("checkout_races")) ids.add(race.getId());
        return ids;
    }

    private static AlertDialog dialog(int message) {
        // Waits until the latest dialog is actually showing, then reads its message view from the
        // window to compare it with the string resource.
        Calls.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(message), text(dialog.getWindow().getDecorView(), android.R.id.message));
        return dialog;
    }

    /**
     * The outbound race and the result are fetched first so the screen's rows and the checkout ids
     * can be compared with them.
     */
    @Test
    public void outboundThenReturnRaceOpenCheckoutWithBoth() throws IOException {
        SearchRequest request = request(102, day(1), day(2));
        SearchRacesResponse.Result found = expected(request);
        Race there = found.getDispatch().get(0);
        RaceSearchResultActivity screen = open(request);
        View root = screen.getWindow().getDecorView();
        View row = first(screen, R.id.races_to_rv);
        assertEquals("Екатеринбург — Челябинск", text(root, R.id.title));
        // The seat text is the free_seats string formatted with the race's free place count.
        assertEquals(screen.getString(R.string.free_seats, there.getFreePlaceCount()), text(row, R.id.seats));
        TabHost tabs = screen.findViewById(R.id.p_race_tab_info);
        assertEquals(View.VISIBLE, tabs.getTabWidget().getVisibility());
        // With a return date the tab bar is visible, its second tab is labelled back_race, and the
        // return list stays hidden until an outbound race is chosen.
        assertEquals(screen.getString(R.string.back_race), text(tabs.getTabWidget().getChildTabViewAt(1), android.R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.races_back_rv).getVisibility());

        // Choosing an outbound race moves to tab 1, hides the outbound list, reverses the title,
        // and shows the chosen race's arrival station.
        click(row);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(View.GONE, screen.findViewById(R.id.races_to_rv).getVisibility());
        assertEquals("Челябинск — Екатеринбург", text(root, R.id.title));
        assertEquals(screen.getString(R.string.in_s, there.getArrivalStation()), text(root, R.id.selected_station_to));
        // Tab 0 brings the outbound list and title back, and tab 1 then offers the return races
        // again.
        click(tabs.getTabWidget().getChildTabViewAt(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.races_to_rv).getVisibility());
        assertEquals("Екатеринбург — Челябинск", text(root, R.id.title));
        click(tabs.getTabWidget().getChildTabViewAt(1));
        click(first(screen, R.id.races_back_rv));
        // The continue button appears only after a return race is chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_continue_button).getVisibility());
        click(screen.findViewById(R.id.search_continue_button));
        // Checkout receives both races in order, outbound first.
        assertEquals(Arrays.asList(there.getId(), found.getReturned().get(0).getId()), checkout(screen));
        click(screen.findViewById(R.id.race_result_back_button));
        assertTrue(screen.isFinishing());
    }

    /**
     * A one-way request skips the tabs: clicking a race starts checkout with that single race, and
     * the tab bar is hidden.
     */
    @Test
    public void oneWayNotFoundNoReturnAndFullRaceBranches() throws IOException {
        SearchRequest oneWay = request(102, day(1), null);
        RaceSearchResultActivity screen = open(oneWay);
        click(first(screen, R.id.races_to_rv));
        assertEquals(Arrays.asList(expected(oneWay).getDispatch().get(0).getId()), checkout(screen));
        assertEquals(View.GONE, ((TabHost) screen.findViewById(R.id.p_race_tab_info)).getTabWidget().getVisibility());
        // The change-params button closes the screen.
        click(screen.findViewById(R.id.race_search_result_change_params));
        assertTrue(screen.isFinishing());

        // A search with no outbound races shows the not-found view.
        assertEquals(View.VISIBLE, open(request(102, day(60), null)).findViewById(R.id.race_search_result_not_found).getVisibility());
        // Outbound races exist but no return ones, so a dialog asks what to do, and its negative
        // button closes the screen.
        RaceSearchResultActivity noReturn = open(request(102, day(1), day(60)));
        click(dialog(R.string.back_races_not_found).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(noReturn.isFinishing());

        SearchRequest full = request(103, day(20), null);
        // Tries day(20) through day(29) toward Тюмень until the server reports an outbound race.
        // get(0) below fails if none of those days has one.
        for (int n = 21; expected(full).getDispatch().isEmpty() && n < 30; n++) full = request(103, day(n), null);
        Race race = expected(full).getDispatch().get(0);
        // Reserving needs a signed-in user, whose CSRF token is used for the passenger and the
        // booking.
        Accounts.signedInUser();
        List<String> seats = new ArrayList<>();
        // Collects every free seat id of the race, so the reservation below leaves none.
        for (FreePlace place : Calls.body(BusPayApi.getInstance().getService()
                .getFreePlaces(race.getDispatchStationId(), race.getArrivalStationId(), race.getId())).getResult()) {
            seats.add(place.getId());
        }
        String csrf = App.userAuthData.getCsrfToken();
        Calls.body(Calls.reserve(csrf, race, Calls.passenger(csrf, "Полный"), 0, seats));
        // The result screen is then opened after sign-out.
        Accounts.signOut();
        RaceSearchResultActivity fullScreen = open(full);
        click(first(fullScreen, R.id.races_to_rv));
        // Clicking a race with no free seats shows the no_free_place toast and starts no activity.
        assertEquals(fullScreen.getString(R.string.no_free_place), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fullScreen).getNextStartedActivity());
    }

    @Test
    public void failedSearchOffersRetryAndCancelAndInvalidRequestCloses() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the failure part.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Both screens are opened while the network info is null, and each shows a network_error
        // dialog.
        RaceSearchResultActivity retried = open(request(102, day(29), null));
        // Taken before the second screen opens, because the latest dialog then becomes the second
        // screen's.
        AlertDialog retry = dialog(R.string.network_error);
        RaceSearchResultActivity cancelled = open(request(102, day(29), null));
        click(dialog(R.string.network_error).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(cancelled.isFinishing());
        // The network comes back before retry, so the repeated search succeeds and rows appear.
        shadowOf(network).setActiveNetworkInfo(online);
        click(retry.getButton(DialogInterface.BUTTON_POSITIVE));
        first(retried, R.id.races_to_rv);

        // An empty SearchRequest has no stations or dates. The screen shows the error_occurred
        // toast and closes.
        RaceSearchResultActivity invalid = open(new SearchRequest());
        assertEquals(invalid.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        assertTrue(invalid.isFinishing());
    }
}
