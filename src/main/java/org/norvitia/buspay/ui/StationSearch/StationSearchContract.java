/*
 * Defines the three roles of the station search screen. Repository loads dispatch or arrival
 * stations and answers through OnFinishedListener. Presenter takes load requests and row
 * selections from the view. View shows progress, data and errors and returns the chosen station.
 */
package org.norvitia.buspay.ui.StationSearch;

import java.util.List;

import org.norvitia.buspay.api.model.Station;

public interface StationSearchContract {

    interface Repository {
        /**
         * Exactly one of these two methods is called per repository request.
         */
        interface OnFinishedListener {
            void onFinished(List<Station> stations);
            void onFailure(Throwable t);

        }
        void getDispatchStationList(OnFinishedListener onFinishedListener);
        void getArrivalStationList(int id, OnFinishedListener onFinishedListener);
    }

    interface View {

        void showProgress();
        void hideProgress();

        /**
         * Receives each loaded batch; the activity appends it to what it already shows.
         */
        void showData(List<Station> additionalStations);

        void onResponseFailure(Throwable throwable);

        void putExtraAndFinish(Station selectedStation);
    }

    interface Presenter {
        void requestDispatchStationData();
        void requestArrivalStationData(int id);

        void onDestroy();

        void onStationSelected(Station station);
    }


}
