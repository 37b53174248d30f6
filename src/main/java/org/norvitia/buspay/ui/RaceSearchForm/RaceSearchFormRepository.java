/*
 * Holds one SearchRequest for the search form, loaded from preferences under a fixed key or
 * created empty if none is stored. Each setter writes the whole object back. Getters return the
 * held objects themselves, so changes made to them reach storage only on the next setter call.
 * Both date getters measure stored dates against the current moment.
 */
package org.norvitia.buspay.ui.RaceSearchForm;

import java.util.Calendar;
import java.util.Date;

import khangtran.preferenceshelper.PrefHelper;

import org.norvitia.buspay.model.SearchRequest;

public class RaceSearchFormRepository implements RaceSearchFormContract.Repository {

    private static final String PREF_KEY = "SearchRequest";
    private SearchRequest savedData;

    public RaceSearchFormRepository() {
        savedData = PrefHelper.getObjectVal(PREF_KEY, SearchRequest.class);

        if (savedData == null) {
            savedData = new SearchRequest();
        }
    }

    private void saveData() {
        PrefHelper.setVal(PREF_KEY, savedData);
    }

    @Override
    public SearchRequest.Station getDispatchStation() {
        return savedData.dispatchStation;
    }

    @Override
    public void setDispatchStation(SearchRequest.Station station) {
        savedData.dispatchStation = station;
        saveData();
    }

    @Override
    public SearchRequest.Station getArrivalStation() {
        return savedData.arrivalStation;
    }

    @Override
    public void setArrivalStation(SearchRequest.Station station) {
        savedData.arrivalStation = station;
        saveData();
    }

    @Override
    public Date getDateTo() {

        // An outbound date that is not after now is replaced by now in memory but not saved; for
        // example, a date left over from an earlier day reads as the current moment.
        Calendar calendar = Calendar.getInstance();

        if (savedData.raceDateTo.after(calendar.getTime())) {
            return savedData.raceDateTo;
        } else {
            savedData.raceDateTo = calendar.getTime();
            return savedData.raceDateTo;
        }
    }

    @Override
    public void setDateTo(Date date) {
        savedData.raceDateTo = date;
        saveData();
    }

    @Override
    public Date getDateBack() {
        // A past return date reads as null but stays stored until setDateBack is called.
        Calendar calendar = Calendar.getInstance();

        if (savedData.raceDateBack != null && savedData.raceDateBack.after(calendar.getTime())) {
            return savedData.raceDateBack;
        } else {
            return null;
        }
    }

    @Override
    public void setDateBack(Date date) {
        savedData.raceDateBack = date;
        saveData();
    }

    @Override
    public SearchRequest getSavedData() {
        if (savedData == null) {
            return null;
        } else {
            return savedData;
        }
    }

    @Override
    public boolean isValidSavedData() {
        if (savedData == null) {
            return false;
        } else {
            // Only the outbound date and the ids and names of both stations are required; backIds
            // and the return date are optional.
            return savedData.raceDateTo != null
                && savedData.dispatchStation != null
                && savedData.arrivalStation != null
                && savedData.dispatchStation.id != null
                && savedData.dispatchStation.name != null
                && savedData.arrivalStation.id != null
                && savedData.arrivalStation.name != null;
        }
    }

    @Override
    public boolean availableBackRace() {
        SearchRequest.Station dispatchStation = getDispatchStation();
        SearchRequest.Station arrivalStation = getArrivalStation();

        // A return trip needs a backId on both stations.
        return dispatchStation.backId != null && arrivalStation.backId != null;
    }
}
