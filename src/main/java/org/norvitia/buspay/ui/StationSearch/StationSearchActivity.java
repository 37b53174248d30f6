/*
 * Lets the user pick a station from a filterable list and hands it back to the caller as an
 * activity result. When launched with a station id it asks StationSearchPresenter for arrival
 * stations, and otherwise for dispatch stations. The presenter answers through the View methods,
 * which toggle the progress bar, append results to the list given to StationAdapter, or open a
 * retry dialog. Typing filters the adapter, and a tapped row goes through the presenter to
 * putExtraAndFinish, which returns RESULT_OK with the station under EXTRA_STATION.
 */
package org.norvitia.buspay.ui.StationSearch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.StationAdapter;
import org.norvitia.buspay.api.model.Station;

public class StationSearchActivity extends AppCompatActivity implements StationSearchContract.View {

    private static final String TAG = "StationSearchActivity";
    /**
     * Intent extra holding the station id; onCreate reads it with a default of -1 when it is
     * absent.
     */
    private static final String STATION_ID_TAG = "stationId";
    public static final String EXTRA_STATION = "station";

    @BindView(R.id.cities_rv) RecyclerView stationsRecyclerView;
    @BindView(R.id.progressBar) ProgressBar progressBarView;
    @BindView(R.id.search_input) EditText searchEditTextView;


    /**
     * Given to StationAdapter in initUI; showData appends here and then notifies the adapter.
     */
    private List<Station> stations = new ArrayList<>();
    private StationSearchPresenter presenter;
    private StationAdapter stationAdapter;
    /**
     * -1 selects dispatch mode, and the retry button in onResponseFailure reads this again to
     * repeat the same kind of request.
     */
    private Integer stationId = -1;

    /**
     * With an id, the screen loads arrival stations for that id.
     */
    public static Intent createIntent(Context context, int id) {
        Intent intent = new Intent(context, StationSearchActivity.class);
        intent.putExtra(STATION_ID_TAG, id);

        return intent;
    }

    /**
     * Without an id, the extra is absent, so the screen loads dispatch stations.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, StationSearchActivity.class);
    }

    @OnClick(R.id.station_search_back_button)
    void backButton() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_search);
        // The views must be bound before initUI and setListeners, which both use them.
        ButterKnife.bind(this);

        initUI();
        // Must follow initUI, because it attaches a listener to the stationAdapter created there.
        setListeners();

        requestFocus(searchEditTextView);

        presenter = new StationSearchPresenter(this);

        // A station id means arrival stations for that dispatch station are requested
        stationId = getIntent().getIntExtra(STATION_ID_TAG, -1);
        if (stationId != -1) {
            presenter.requestArrivalStationData(stationId);
        } else {
            presenter.requestDispatchStationData();
        }

    }

    @Override
    protected void onDestroy() {
        // The presenter drops its view reference here, so a response that arrives later is ignored
        // instead of reaching a destroyed activity.
        presenter.onDestroy();
        super.onDestroy();
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        stationsRecyclerView.setHasFixedSize(true);
        stationsRecyclerView.setLayoutManager(layoutManager);

        stationAdapter = new StationAdapter(this, stations);
        stationsRecyclerView.setAdapter(stationAdapter);
    }

    private void setListeners() {
        // The lambda reads presenter when a row is tapped, so it is fine that the presenter is
        // created after this listener is set.
        stationAdapter.setItemClickListener(station -> presenter.onStationSelected(station));
        searchEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters using the whole current text, not just the changed
                // characters.
                stationAdapter.getFilter()
                        .filter(s.toString());
            }
        });
    }

    @Override
    public void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBarView.setVisibility(View.GONE);
    }

    @Override
    public void showData(List<Station> additionalStations) {
        // Results are appended rather than replacing the list, so they pile up across successful
        // calls.
        this.stations.addAll(additionalStations);
        stationAdapter.notifyDataSetChanged();
    }

    @Override
    public void putExtraAndFinish(Station station) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STATION, station);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResponseFailure(Throwable t) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(getString(R.string.network_error));
        // Repeats the request that failed, using stationId to choose arrival or dispatch mode.
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (stationId != -1) {
                    presenter.requestArrivalStationData(stationId);
                } else {
                    presenter.requestDispatchStationData();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        });
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the user must
        // choose retry or cancel.
        builder.setCancelable(false);
        builder.show();

        Log.d(TAG, "onResponseFailure");
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the search field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
