/*
 * Declares the three roles of the race search form. View shows station names and dates and opens
 * the pickers and other screens. Repository holds the search request being built. Presenter reacts
 * to user actions and drives the other two.
 */
package org.norvitia.buspay.ui.RaceSearchForm;

import android.app.DatePickerDialog;

import java.util.Date;

import org.norvitia.buspay.api.model.Station;
import org.norvitia.buspay.model.SearchRequest;

public interface RaceSearchFormContract {

    interface View {
        void setArrivalStation(String text);

        void setDispatchStation(String text);

        void setDateTo(String text);

        void setDateBack(String text);

        /**
         * Arguments follow DatePickerDialog, where the month is zero-based (0 to 11). minDate is
         * in milliseconds since the epoch, as DatePicker.setMinDate expects.
         */
        void showDateToPicker(int dayOfMonthStart, int monthOfYearStart, int yearStart, long minDate, DatePickerDialog.OnDateSetListener listener);

        void openDispatchStationSearch();

        /**
         * Receives the already chosen dispatch station's id and passes it on to the arrival
         * search.
         */
        void openArrivalStationSearch(int dispatchStationId);

        void showSearchError();

        void toggleSwap(boolean isVisible);

        void toggleDateBack(boolean isVisible);

        void openSearchResult(SearchRequest searchRequest);

    }

    interface Repository {

        boolean availableBackRace();

        SearchRequest getSavedData();

        boolean isValidSavedData();

        void setDateTo(Date date);

        void setDateBack(Date date);

        /**
         * Station accessors use the nested SearchRequest.Station type. The presenter's selection
         * callbacks receive the api Station instead.
         */
        SearchRequest.Station getDispatchStation();

        void setDispatchStation(SearchRequest.Station station);

        SearchRequest.Station getArrivalStation();

        void setArrivalStation(SearchRequest.Station station);

        Date getDateTo();

        Date getDateBack();
    }

    interface Presenter {
        void onDispatchStationClicked();

        void onArrivalStationClicked();

        void onDateToClicked();

        void onDateBackClicked();

        void onDateBackClearClicked();

        void onSearchButtonClicked();

        void onSwapStationsClicked();

        void onArrivalStationSelected(Station station);

        void onDispatchStationSelected(Station station);

        /**
         * Called from the fragment's onDetach.
         */
        void onDestroy();
    }
}
