/*
 * Defines the three roles of the race search result screen. The presenter drives the screen
 * through View and fetches trips through Repository, and the answer comes back through
 * OnFinishedListener, which the presenter itself implements.
 */
package org.norvitia.buspay.ui.RaceSearchResult;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.api.Drupal.model.SearchRacesResponse;
import org.norvitia.buspay.api.model.Race;

public interface RaceSearchResultContract {

    interface View {
        void openCheckout(ArrayList<Race> races);

        void showToast(int stringId);
        void close();

        void setNavigationBar(String title, String subtitle);

        void showNotFound();

        void showProgress();

        void hideProgress();

        void setRacesTo(List<Race> races);

        void setRacesBack(List<Race> races);

        void showTabs();

        void showSelectedRaces();
        void showContinueButton();

        void setSelectedRaceTo(String time, String date, String station);
        void setSelectedRaceBack(String time, String date, String station);
        /**
         * As the presenter reads it, index 0 is the outbound list and any other index is the
         * return list.
         */
        void showTab(Integer num);
        void showNotFoundDialog();

        void showErrorDialog();

    }

    interface Repository {
        /**
         * The repository shown calls exactly one of these per request.
         */
        interface OnFinishedListener {
            void onFinished(SearchRacesResponse.Result result);
            void onFailure(Throwable t);
        }
        /**
         * Dates are Unix seconds; the presenter passes 0 for returnDate when no return trip is
         * wanted.
         */
        void getRaceList(int dispatchStationId, int arrivalStationId, long dispatchDate, long returnDate, OnFinishedListener onFinishedListener);
    }

    interface Presenter {
        void onViewReady();
        void onDestroy();
        void onRaceToSelected(Race race);
        void onRaceBackSelected(Race race);
        void onContinueButtonClick();
        void onTabChanged(Integer num);
        void requestRaceData();
    }
}
