/*
 * Holds the state of a trip search result screen. It checks the search request, asks the
 * repository for outbound and return trips, hands the lists to the view, and tracks which trip the
 * user picks in each direction. onViewReady starts the fetch and onFinished fills the lists and
 * creates the selection slots; the selection and continue handlers then read those slots, so they
 * depend on the results having arrived. A one-way search opens checkout on the first pick, while a
 * round trip needs both picks before checkout.
 */
package org.norvitia.buspay.ui.RaceSearchResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.model.SearchRacesResponse;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.model.SearchRequest;

public class RaceSearchResultPresenter implements
        RaceSearchResultContract.Presenter,
        RaceSearchResultContract.Repository.OnFinishedListener {

    private RaceSearchResultContract.View view;
    private RaceSearchResultContract.Repository repository;
    private SearchRequest searchRequest;
    private SearchRacesResponse.Result raceList;
    /**
     * Index 0 holds the outbound pick and index 1 the return pick. onFinished adds a blank Race
     * for each direction found, and a blank one's null id means nothing is chosen yet.
     */
    private ArrayList<Race> selectedRaces = new ArrayList<>();
    /**
     * Set only when the server returned at least one return trip.
     */
    private boolean searchTwoWay = false;

    RaceSearchResultPresenter(RaceSearchResultContract.View view, SearchRequest searchRequest) {
        this.view = view;
        this.searchRequest = searchRequest;
        // An invalid request tells the user and closes the screen, and the repository stays null,
        // so requestRaceData must not run afterwards.
        if (searchRequest == null || !isValidSearchRequest()) {
            view.showToast(R.string.error_occurred);
            view.close();
            return;
        }
        this.repository = new RaceSearchResultRepository();
    }

    private boolean isValidSearchRequest() {
        // Every field that setTitle and requestRaceData read unconditionally must be present; the
        // return date is optional.
        return searchRequest.dispatchStation != null && searchRequest.dispatchStation.id != null && searchRequest.dispatchStation.name != null && searchRequest.arrivalStation != null && searchRequest.arrivalStation.id != null && searchRequest.arrivalStation.name != null && searchRequest.raceDateTo != null;
    }

    /**
     * The return title swaps the station order, and its subtitle formats raceDateBack in the long
     * date style of the default locale.
     */
    void setTitle(boolean isBack) {
        if (isBack) {
            String title = String.format("%s — %s", searchRequest.arrivalStation.name, searchRequest.dispatchStation.name);
            String subtitle = DateFormat.getDateInstance(DateFormat.LONG).format(searchRequest.raceDateBack);

            view.setNavigationBar(title, subtitle);
        } else {
            String title = String.format("%s — %s", searchRequest.dispatchStation.name, searchRequest.arrivalStation.name);
            String subtitle = DateFormat.getDateInstance(DateFormat.LONG).format(searchRequest.raceDateTo);

            view.setNavigationBar(title, subtitle);
        }
    }

    @Override
    public void onViewReady() {
        // The outbound title comes first because the outbound list is shown first.
        setTitle(false);
        requestRaceData();
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onRaceToSelected(Race race) {
        if (view == null) return;
        // A trip with zero or negative free places is refused before any selection state changes.
        if (race.getFreePlaceCount() <= 0) {
            view.showToast(R.string.no_free_place);
            return;
        }
        // One-way search: the pick goes straight to checkout as a one-element list.
        if (!searchTwoWay) {
            selectedRaces.set(0, race);
            view.openCheckout(selectedRaces);
        }
        // Only a round trip continues past here; with no return trips the method ends after the
        // one-way branch.
        if (raceList.getReturned().size() > 0) {
            setTitle(true);
            // Switches to the return tab only on the very first pick, when neither slot is filled
            // yet.
            if (selectedRaces.get(0).getId() == null && selectedRaces.get(1).getId() == null) {
                view.showTab(1);
            }
            selectedRaces.set(0, race);
            String time = "";
            String date = "";
            try
            {
                // The server string has the form yyyy-MM-dd'T'HH:mm:ss, so a value ending in
                // T14:05:00 shows as 14:05, with the date as dd.MM.yyyy. If parsing fails, both
                // strings stay empty and the labels are blank.
                Date dispatchDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", App.getLocale()).parse(race.getDispatchDate());
                time = new SimpleDateFormat("HH:mm", App.getLocale()).format(dispatchDate);
                date = new SimpleDateFormat("dd.MM.yyyy", App.getLocale()).format(dispatchDate);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            view.showSelectedRaces();
            // The label shows the arrival station of the chosen trip.
            view.setSelectedRaceTo(time, date, race.getArrivalStation());
            // The continue button appears only once both directions hold a real trip.
            if (selectedRaces.get(0).getId() != null && selectedRaces.get(1).getId() != null) {
                view.showContinueButton();
            }
        }
    }

    @Override
    public void onRaceBackSelected(Race race) {
        if (view == null) return;
        if (race.getFreePlaceCount() <= 0) {
            view.showToast(R.string.no_free_place);
            return;
        }
        // Replaces any earlier return pick; slot 1 exists only after onFinished has found return
        // trips.
        selectedRaces.set(1, race);
        String time = "";
        String date = "";
        try
        {
            Date dispatchDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", App.getLocale()).parse(race.getDispatchDate());
            time = new SimpleDateFormat("HH:mm", App.getLocale()).format(dispatchDate);
            date = new SimpleDateFormat("dd.MM.yyyy", App.getLocale()).format(dispatchDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        view.showSelectedRaces();
        view.setSelectedRaceBack(time, date, race.getArrivalStation());
        if (selectedRaces.get(0).getId() != null && selectedRaces.get(1).getId() != null) {
            view.showContinueButton();
        }
    }

    @Override
    public void onContinueButtonClick() {
        if (view == null) return;
        // Uses the same both-slots check as the selection handlers, so a click before both picks
        // only shows a hint.
        if (selectedRaces.get(0).getId() != null && selectedRaces.get(1).getId() != null) {
            view.openCheckout(selectedRaces);
        } else {
            view.showToast(R.string.do_select_races);
        }
    }

    @Override
    public void onTabChanged(Integer num) {
        // Tab 0 gives the outbound title and any other tab gives the return title.
        setTitle(num != 0);
    }

    @Override
    public void requestRaceData() {
        if (view != null) {
            view.showProgress();
        }
        // Zero tells the server that no return date was given.
        long dateBackTimestamp = 0L;
        if (searchRequest.raceDateBack != null) {
            // Date holds milliseconds and the API takes seconds, so 1700000000000 ms becomes
            // 1700000000.
            dateBackTimestamp = searchRequest.raceDateBack.getTime() / 1000L;
        }
        // The presenter passes itself as the listener, so the result arrives in onFinished or
        // onFailure.
        repository.getRaceList(searchRequest.dispatchStation.id, searchRequest.arrivalStation.id, searchRequest.raceDateTo.getTime() / 1000L, dateBackTimestamp, this);
    }

    @Override
    public void onFinished(SearchRacesResponse.Result raceList) {
        // A result that arrives after onDestroy is dropped, and raceList stays unset.
        if (view == null) return;
        this.raceList = raceList;

        view.hideProgress();
        // No outbound trips means nothing is shown, whatever came back for the return direction.
        if (this.raceList.getDispatch().size() > 0) {
            selectedRaces.add(new Race());
            view.setRacesTo(this.raceList.getDispatch());
            // A return date was requested but no return trip was found: the outbound list still
            // shows, along with a dialog about the missing return.
            if (searchRequest.raceDateBack != null && this.raceList.getReturned().size() == 0)
                view.showNotFoundDialog();
            if (this.raceList.getReturned().size() > 0) {
                selectedRaces.add(new Race());
                searchTwoWay = true;
                view.showTabs();
                view.setRacesBack(this.raceList.getReturned());
            }
        } else {
            view.showNotFound();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (view == null) return;
        view.showErrorDialog();
        view.hideProgress();
    }
}
