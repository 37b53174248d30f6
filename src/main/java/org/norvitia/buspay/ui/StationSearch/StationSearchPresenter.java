/*
 * Sits between the station search view and StationSearchRepository, and also acts as the
 * repository's completion listener. Each request shows progress and passes this presenter to the
 * repository as the listener. onFinished and onFailure forward the result to the view and then
 * hide progress, but do nothing once onDestroy has cleared the view.
 */
package org.norvitia.buspay.ui.StationSearch;

import java.util.List;

import org.norvitia.buspay.api.model.Station;

public class StationSearchPresenter implements StationSearchContract.Presenter, StationSearchContract.Repository.OnFinishedListener {

    private StationSearchContract.View view;
    private StationSearchContract.Repository repository;

    public StationSearchPresenter(StationSearchContract.View view) {
        this.view = view;
        // Each presenter creates its own repository.
        repository = new StationSearchRepository();
    }

    @Override
    public void requestDispatchStationData() {
        if (view != null) {
            view.showProgress();
        }
        repository.getDispatchStationList(this);
    }

    @Override
    public void requestArrivalStationData(int id) {
        if (view != null) {
            view.showProgress();
        }
        repository.getArrivalStationList(id, this);
    }

    @Override
    public void onFinished(List<Station> stations) {
        // The view is null after onDestroy, so a response that comes back late is dropped.
        if (view == null) {
            return;
        }
        view.showData(stations);
        view.hideProgress();
    }

    @Override
    public void onFailure(Throwable t) {
        if (view == null) {
            return;
        }
        view.onResponseFailure(t);
        view.hideProgress();
    }

    @Override
    public void onDestroy() {
        // Clearing the view here is what makes the later callbacks skip their work.
        view = null;
    }

    @Override
    public void onStationSelected(Station station) {
        view.putExtraAndFinish(station);
    }
}
