/*
 * Drives the race search form by reading the saved stations and dates from a
 * RaceSearchFormRepository it creates itself, showing them in the view and writing the user's
 * choices back through that repository. A return trip counts as possible only when both stations
 * carry a backId. That flag enables the swap button and the return-date field, and it picks the
 * date format. The date pickers get callbacks that lead into the private set handlers, which keep
 * the return date after the outbound date.
 */
package org.norvitia.buspay.ui.RaceSearchForm;

import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.norvitia.buspay.api.model.Station;
import org.norvitia.buspay.model.SearchRequest;

public class RaceSearchFormPresenter implements RaceSearchFormContract.Presenter {

    private RaceSearchFormContract.View view;
    private RaceSearchFormContract.Repository repository;

    /**
     * The form is restored at construction. The outbound date comes through getDateTo, which
     * replaces a past date with now, and a return date is shown only when one is stored and a
     * return trip is possible.
     */
    public RaceSearchFormPresenter(RaceSearchFormContract.View view) {
        this.view = view;
        this.repository = new RaceSearchFormRepository();

        SearchRequest.Station dispatchStation = repository.getDispatchStation();
        SearchRequest.Station arrivalStation = repository.getArrivalStation();

        view.setDispatchStation(dispatchStation.name);
        view.setArrivalStation(arrivalStation.name);

        boolean availableBackRace = dispatchStation.backId != null && arrivalStation.backId != null;
        view.setDateTo(dateToString(repository.getDateTo(), availableBackRace));

        if (repository.getDateBack() != null && availableBackRace) {
            view.setDateBack(dateToString(repository.getDateBack(), true));
        }

        view.toggleSwap(availableBackRace);
        view.toggleDateBack(availableBackRace);
    }

    /**
     * When a return trip is possible, the date is written as a two-digit day, two-digit month and
     * four-digit year joined by dots; otherwise it uses the locale's long date style.
     */
    private String dateToString(Date date, boolean backRace) {
        return backRace
            ? DateFormat.format("dd.MM.yyyy", date).toString()
            : java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(date);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onDispatchStationSelected(Station searchItem) {
        if (this.view == null) {
            return;
        }
        this.view.toggleSwap(false);
        this.view.toggleDateBack(false);

        SearchRequest.Station station = new SearchRequest.Station();
        station.name = searchItem.getName();
        station.id = searchItem.getSid();

        if (searchItem.getArrivalGroupId() != null) {
            station.backId = searchItem.getArrivalGroupId();
        }

        repository.setDispatchStation(station);
        this.view.setDispatchStation(searchItem.getName());

        repository.setArrivalStation(new SearchRequest.Station());
        this.view.setArrivalStation(repository.getArrivalStation().name);
    }

    @Override
    public void onArrivalStationSelected(Station searchItem) {
        if (this.view == null) {
            return;
        }

        SearchRequest.Station station = new SearchRequest.Station();

        station.name = searchItem.getName();
        station.id = searchItem.getAid();

        if (searchItem.getGroupId() != null) {
            station.backId = searchItem.getGroupId();
        }

        SearchRequest.Station dispatchStation = repository.getDispatchStation();

        boolean availableBackRace = station.backId != null && dispatchStation.backId != null;

        this.view.toggleSwap(availableBackRace);
        this.view.toggleDateBack(availableBackRace);

        this.view.setDateTo(dateToString(repository.getDateTo(), availableBackRace));

        // For a one-way pair, any stored return date is cleared so that no stale return date stays
        // in the saved request.
        if (station.backId == null || dispatchStation.backId == null) {
            this.repository.setDateBack(null);
            this.view.setDateBack("");
        }

        repository.setArrivalStation(station);
        this.view.setArrivalStation(searchItem.getName());
    }

    @Override
    public void onDispatchStationClicked() {
        view.openDispatchStationSearch();
    }

    @Override
    public void onArrivalStationClicked() {
        SearchRequest.Station dispatchStation = repository.getDispatchStation();
        if (dispatchStation.id != null) {
            view.openArrivalStationSearch(dispatchStation.id);
        }
    }

    @Override
    public void onSearchButtonClicked() {
        if (repository.isValidSavedData()) {
            view.openSearchResult(repository.getSavedData());
        } else {
            view.showSearchError();
        }
    }

    @Override
    public void onDateToClicked() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(repository.getDateTo());

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // The lower bound is one second before now, so the current day stays selectable.
        view.showDateToPicker(day, month, year, System.currentTimeMillis() - 1000, (datePicker, i, i1, i2) ->
                onDateToSet(datePicker, i, i1, i2)
        );
    }

    @Override
    public void onDateBackClicked() {
        Calendar calendar = Calendar.getInstance();
        // If that date is not after the outbound date, the picker opens one day later; for
        // example, with the outbound date on day 10 and no return date it opens on day 11. The
        // outbound date is the lower bound.
        Date backDate = repository.getDateBack() != null ? repository.getDateBack() : repository.getDateTo();

        calendar.setTime(backDate);
        if (!backDate.after(repository.getDateTo())) {
            calendar.add(Calendar.DATE, 1);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        view.showDateToPicker(day, month, year, repository.getDateTo().getTime(), (datePicker, i, i1, i2) ->
                onDateBackSet(datePicker, i, i1, i2)
        );
    }

    @Override
    public void onSwapStationsClicked() {
        SearchRequest.Station dispatchStation = repository.getDispatchStation();
        SearchRequest.Station arrivalStation = repository.getArrivalStation();

        if (dispatchStation == null || arrivalStation == null) {
            return;
        }

        // The old departure is copied because its fields are overwritten before the arrival reads
        // them. Ids and backIds are crossed, so the new departure id is the old arrival's backId
        // and the reverse.
        SearchRequest.Station oldDS = new SearchRequest.Station(dispatchStation.id, dispatchStation.backId, dispatchStation.name);

        dispatchStation.id = arrivalStation.backId;
        dispatchStation.name = arrivalStation.name;
        dispatchStation.backId = arrivalStation.id;

        arrivalStation.id = oldDS.backId;
        arrivalStation.name = oldDS.name;
        arrivalStation.backId = oldDS.id;

        // The objects were changed in place; setting them again saves them.
        repository.setDispatchStation(dispatchStation);
        repository.setArrivalStation(arrivalStation);

        view.setDispatchStation(dispatchStation.name);
        view.setArrivalStation(arrivalStation.name);
    }

    @Override
    public void onDateBackClearClicked() {
        this.repository.setDateBack(null);
        this.view.setDateBack("");
    }

    private void onDateToSet(DatePicker datePicker, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();

//        set hours to 05:00:00 in GMT+5
        cal.set(year, month, day, 5, 0, 0);
        cal.setTimeZone(TimeZone.getTimeZone("GMT+5:00"));

        Date selectedDate = cal.getTime();
        Date today = new Date();

        // a date in the past is replaced with the current moment
        if (cal.getTime().before(today)) {
            selectedDate = today;
        }

        repository.setDateTo(selectedDate);
        view.setDateTo(dateToString(selectedDate, repository.availableBackRace()));

        // A stored return date on or before the new outbound date is moved to one day after the
        // picked day; for example, outbound on day 10 and return on day 9 gives a return on day
        // 11. The shift starts from cal, the picked day, even when the outbound date was replaced
        // by now.
        if (repository.getDateBack() != null && !repository.getDateBack().after(repository.getDateTo())) {
            cal.add(Calendar.DATE, 1);
            repository.setDateBack(cal.getTime());
            view.setDateBack(dateToString(repository.getDateBack(), true));
        }
    }

    private void onDateBackSet(DatePicker datePicker, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();

//        set hours to 05:00:00 in GMT+5
        cal.set(year, month, day, 5, 0, 0);
        cal.setTimeZone(TimeZone.getTimeZone("GMT+5:00"));

        Date selectedDate = cal.getTime();
        Date today = new Date();

        if (cal.getTime().before(today)) {
            selectedDate = today;
        }

        repository.setDateBack(selectedDate);
        // The return date always uses the compact format, because it exists only for return trips.
        view.setDateBack(dateToString(selectedDate, true));
    }
}
