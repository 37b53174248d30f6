/*
 * A fragment that shows the race search form and forwards each tap to a RaceSearchFormPresenter,
 * which answers through the View methods below. onCreateView inflates the layout, binds the
 * annotated fields and click handlers, and then creates the presenter, so every other method
 * depends on it having run. Station choices come back through onActivityResult. The fragment tells
 * them apart by request code and hands each one to the matching presenter callback.
 */
package org.norvitia.buspay.ui.RaceSearchForm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.norvitia.buspay.R;
import org.norvitia.buspay.api.model.Station;
import org.norvitia.buspay.model.SearchRequest;
import org.norvitia.buspay.ui.RaceSearchResult.RaceSearchResultActivity;
import org.norvitia.buspay.ui.StationSearch.StationSearchActivity;

public class RaceSearchFormFragment extends Fragment implements RaceSearchFormContract.View {

    private final static String TAG = RaceSearchFormFragment.class.getSimpleName();

    /**
     * Request codes that separate the two station searches in onActivityResult. They are unboxed
     * when compared with the int requestCode.
     */
    private final static Integer REQUEST_CODE_DISPATCH_STATION = 1;
    private final static Integer REQUEST_CODE_ARRIVAL_STATION = 2;

    /**
     * Set in onCreateView from the hosting activity. The dialog, intents and toast below all need
     * it, so they must not run before onCreateView.
     */
    private Context context;
    private RaceSearchFormPresenter presenter;

    @BindView(R.id.dispatch_tv)
    TextView dispatchStationView;
    @BindView(R.id.arrival_tv)
    TextView arrivalStationView;
    @BindView(R.id.date_to_tv)
    TextView raceDateToView;
    @BindView(R.id.date_back_tv)
    TextView raceDateBackView;
    @BindView(R.id.swap_button)
    ImageView swapButton;
    @BindView(R.id.date_back_ll)
    LinearLayout dateBackView;
    @BindView(R.id.date_to_ll)
    LinearLayout dateView;
    @BindView(R.id.date_back_clear)
    ImageView dateBackClearView;


    /**
     * Обработчик нажатия на "Из"
     */
    @OnClick(R.id.dispatch_ll)
    void dispatchStationClick() {
        presenter.onDispatchStationClicked();
    }


    /**
     * Обработчик нажатия на "В"
     */
    @OnClick(R.id.arrival_ll)
    void arrivalStationClick() {
        presenter.onArrivalStationClicked();
    }

    /**
     * Обработчик нажатия на "Дата отправления"
     */
    @OnClick(R.id.date_to_ll)
    void dateClick(){
        presenter.onDateToClicked();
    }

    /**
     * Обработчик нажатия на "Дата обратно"
     */
    @OnClick(R.id.date_back_ll)
    void dateBackClick(){
        presenter.onDateBackClicked();
    }

    /**
     * Обработчик нажатия на очистку "Дата обратно"
     */
    @OnClick(R.id.date_back_clear)
    void dateBackClearClick(){
        presenter.onDateBackClearClicked();
    }

    /**
     * Like the other click handlers, this only forwards to the presenter, where the decisions are
     * made.
     */
    @OnClick(R.id.search_button)
    void searchClick(){
        presenter.onSearchButtonClicked();
    }

    @OnClick(R.id.swap_button)
    void swapClick(){
        presenter.onSwapStationsClicked();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        context = getActivity();

        // attachToRoot is false, so container supplies only layout params and the fragment manager
        // attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_race_search_form, container, false);
        // Fills the @BindView fields and attaches the @OnClick handlers from the inflated view.
        // The Unbinder it returns is not kept.
        ButterKnife.bind(this, view);

        // Created after binding, so the view fields are set before the presenter holds this
        // fragment.
        presenter = new RaceSearchFormPresenter(this);

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. For RESULT_OK, data is read without a null
        // check, so the result must carry an intent.
        if (resultCode == Activity.RESULT_OK) {
            // The chosen station comes back as a Serializable extra under
            // StationSearchActivity.EXTRA_STATION. It is null if the extra is missing.
            Station station = (Station) data.getSerializableExtra(StationSearchActivity.EXTRA_STATION);

            // Any request code other than the two above is ignored.
            if (requestCode == REQUEST_CODE_DISPATCH_STATION)
                presenter.onDispatchStationSelected(station);
            if (requestCode == REQUEST_CODE_ARRIVAL_STATION)
                presenter.onArrivalStationSelected(station);
        }
    }

    @Override
    public void onDetach() {
        // The presenter is told before the fragment finishes detaching.
        presenter.onDestroy();
        super.onDetach();
    }


    @Override
    public void setDispatchStation(String stationName) {
        dispatchStationView.setText(stationName);
    }

    @Override
    public void setArrivalStation(String stationName) {
        arrivalStationView.setText(stationName);
    }

    @Override
    public void setDateTo(String raceDateTo) {
        raceDateToView.setText(raceDateTo);
    }

    @Override
    public void setDateBack(String raceDateBack) {
        raceDateBackView.setText(raceDateBack);
    }

    @Override
    public void showDateToPicker(int dayOfMonthStart, int monthOfYearStart, int yearStart, long minDate, DatePickerDialog.OnDateSetListener listener) {
        // The month is passed through unchanged, so the caller must give it zero-based. For
        // example, 5 opens June.
        DatePickerDialog dateToPicker = new DatePickerDialog(context, listener, yearStart, monthOfYearStart, dayOfMonthStart);
        // Days before minDate cannot be picked.
        dateToPicker.getDatePicker().setMinDate(minDate);
        dateToPicker.show();
    }


    @Override
    public void openDispatchStationSearch() {
        Intent intent = StationSearchActivity.createIntent(context);
        startActivityForResult(intent, REQUEST_CODE_DISPATCH_STATION);
    }

    @Override
    public void openArrivalStationSearch(int dispatchStationId) {
        // The dispatch station id goes into the arrival search intent.
        Intent intent = StationSearchActivity.createIntent(context, dispatchStationId);
        startActivityForResult(intent, REQUEST_CODE_ARRIVAL_STATION);
    }

    @Override
    public void showSearchError() {
        // The fixed Russian text means "invalid search request".
        Toast.makeText(context, "Неверный поисковый запрос", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toggleSwap(boolean isVisible){
        // GONE also removes the button from layout, so neighbouring views take its space.
        swapButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleDateBack(boolean isVisible) {
        // The date-back row and its clear icon are always shown or hidden together.
        dateBackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        dateBackClearView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openSearchResult(SearchRequest searchRequestModel) {
        // Opens the results screen as a normal launch. No result comes back to this fragment.
        Intent intent = RaceSearchResultActivity.createIntent(context, searchRequestModel);
        startActivity(intent);
    }
}
