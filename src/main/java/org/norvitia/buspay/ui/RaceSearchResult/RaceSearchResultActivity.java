/*
 * Shows the races found for a SearchRequest that createIntent passes in, with outbound and return
 * races in two RecyclerViews hosted as tabs of a TabHost. The activity renders what
 * RaceSearchResultPresenter calls on it and forwards item taps, tab changes, button presses and
 * dialog choices back to it. The presenter is built before the layout and may finish the activity
 * at once, so the layout is bound only if it has not done so. Choosing races reveals an animated
 * summary panel and a continue button that leads to checkout.
 */
package org.norvitia.buspay.ui.RaceSearchResult;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.RaceAdapter;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.helpers.AnimatedTabHostListener;
import org.norvitia.buspay.model.SearchRequest;
import org.norvitia.buspay.ui.checkoutOrder.CheckoutOrderActivity;
import org.norvitia.buspay.util.ItemClickListener;

public class RaceSearchResultActivity extends AppCompatActivity implements RaceSearchResultContract.View {

    private static final String EXTRA_SEARCH_REQUEST = "searchRequest";
    private static final String TAG = "RaceSearchResult";

    @BindView(R.id.race_search_result_not_found)
    LinearLayout notFoundView;
    @BindView(R.id.progressBar)
    ProgressBar progressBarView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView subtitle;
    @BindView(R.id.p_race_tab_info)
    TabHost tabHost;
    @BindView(R.id.races_to_rv)
    RecyclerView racesToView;
    @BindView(R.id.races_back_rv)
    RecyclerView racesBackView;

    @BindView(R.id.selected_races)
    ConstraintLayout selectedRacesView;
    @BindView(R.id.selected_time_to)
    TextView selectedTimeTo;
    @BindView(R.id.selected_date_to)
    TextView selectedDateTo;
    @BindView(R.id.selected_station_to)
    TextView selectedStationTo;
    @BindView(R.id.selected_time_back)
    TextView selectedTimeBack;
    @BindView(R.id.selected_date_back)
    TextView selectedDateBack;
    @BindView(R.id.selected_station_back)
    TextView selectedStationBack;
    @BindView(R.id.search_continue_button)
    Button continueButton;

    /**
     * Each adapter is built over the list that follows it, and item clicks read from that same
     * list, so the set methods refill it in place rather than replacing it.
     */
    private RaceAdapter raceToAdapter;
    private List<Race> raceToList = new ArrayList<>();

    private RaceAdapter raceBackAdapter;
    private List<Race> raceBackList = new ArrayList<>();

    private RaceSearchResultContract.Presenter presenter;

    /**
     * The request travels as a Serializable extra under EXTRA_SEARCH_REQUEST, and onCreate reads
     * it back with the same key.
     */
    public static Intent createIntent(Context context, SearchRequest searchRequest) {
        Intent intent = new Intent(context, RaceSearchResultActivity.class);
        intent.putExtra(EXTRA_SEARCH_REQUEST, searchRequest);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SearchRequest searchRequest = (SearchRequest) getIntent().getSerializableExtra(EXTRA_SEARCH_REQUEST);
        presenter = new RaceSearchResultPresenter(this, searchRequest);
        // The presenter has already closed the screen for an invalid request.
        if (isFinishing()) return;

        setContentView(R.layout.activity_race_search_result);
        ButterKnife.bind(this);
        setupView();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    private void setupView() {
        presenter.onViewReady();

        // The not-found view, summary panel and continue button start hidden. The presenter
        // reveals them through showNotFound, showSelectedRaces and showContinueButton.
        notFoundView.setVisibility(View.GONE);
        selectedRacesView.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);


        // Each RecyclerView gets its own LinearLayoutManager, because one manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        racesToView.setHasFixedSize(true);
        racesToView.setLayoutManager(layoutManager);
        raceToAdapter = new RaceAdapter(this, raceToList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.onRaceToSelected(raceToList.get(position));
            }
        });
        racesToView.setAdapter(raceToAdapter);


        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);

        racesBackView.setHasFixedSize(true);
        racesBackView.setLayoutManager(layoutManager2);
        raceBackAdapter = new RaceAdapter(this, raceBackList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.onRaceBackSelected(raceBackList.get(position));
            }
        });
        racesBackView.setAdapter(raceBackAdapter);

        tabHost.setup();
        // The tab strip stays hidden until showTabs is called. The tabs are still added so that
        // showTab can switch between the two lists.
        tabHost.getTabWidget().setVisibility(View.GONE);

        // Tab tags are the localized titles, and each tab's content is one of the two
        // RecyclerViews by id. The outbound tab is added first, so it has index 0.
        setupTab(getString(R.string.there_race), R.id.races_to_rv);
        setupTab(getString(R.string.back_race), R.id.races_back_rv);

        for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++)
        {
            TextView tv = tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        AnimatedTabHostListener animatedTabHostListener = new AnimatedTabHostListener(tabHost);
        // Tab switches reach the presenter as an Integer index.
        animatedTabHostListener.onTabChangedListener = integer -> presenter.onTabChanged(integer);
        tabHost.setOnTabChangedListener(animatedTabHostListener);
    }

    private void setupTab(final String tag, int id) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setContent(id);
        tabSpec.setIndicator(tag);
        tabHost.addTab(tabSpec);
    }

    @Override
    public void close() {
        finish();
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
    public void setNavigationBar(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
    }

    @Override
    public void setRacesTo(List<Race> races) {
        // The outbound list is refilled and the not-found view is hidden; setRacesBack does the
        // same for the return list.
        raceToList.clear();
        raceToList.addAll(races);
        raceToAdapter.notifyDataSetChanged();
        notFoundView.setVisibility(View.GONE);
    }

    @Override
    public void setRacesBack(List<Race> races) {
        raceBackList.clear();
        raceBackList.addAll(races);
        raceBackAdapter.notifyDataSetChanged();
        notFoundView.setVisibility(View.GONE);
    }

    @Override
    public void showTabs() {
        tabHost.getTabWidget().setVisibility(View.VISIBLE);
    }

    @Override
    public void showTab(Integer index) {
        // Indexes past the tab count are ignored; for example, with two tabs, showTab(2) does
        // nothing.
        if (index < tabHost.getTabWidget().getTabCount()) {
            tabHost.setCurrentTab(index);
        }
    }

    @Override
    public void showNotFound() {
        // Only the outbound list is hidden; the return list is left as it is.
        racesToView.setVisibility(View.GONE);
        notFoundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSelectedRaceTo(String time, String date, String station) {
        selectedTimeTo.setText(time);
        selectedDateTo.setText(date);
        selectedStationTo.setText(getString(R.string.in_s, station));
    }

    @Override
    public void setSelectedRaceBack(String time, String date, String station) {
        selectedTimeBack.setText(time);
        selectedDateBack.setText(date);
        selectedStationBack.setText(getString(R.string.in_s, station));
    }

    @Override
    public void showSelectedRaces() {
        // The panel is animated only once, because an already visible panel returns here. It fades
        // in from transparent while moving by its own height. When the animation ends, the
        // TabHost's bottom margin is set to the panel height so the lists stay above it.
        if (selectedRacesView.getVisibility() == View.VISIBLE) return;

        selectedRacesView.setVisibility(View.VISIBLE);
        selectedRacesView.setAlpha(0f);
        selectedRacesView.animate()
            .translationY(selectedRacesView.getHeight())
            .alpha(1.0f)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabHost.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, selectedRacesView.getHeight());
                    tabHost.setLayoutParams(params);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
    }
    /**
     * Both this button and the change-parameters button only finish the activity.
     */
    @OnClick(R.id.race_result_back_button)
    void backButton() {
        this.finish();
    }
    @OnClick(R.id.race_search_result_change_params)
    void changeParams() {
        this.finish();
    }
    @OnClick(R.id.search_continue_button)
    void continueButton() {
        presenter.onContinueButtonClick();
    }

    @Override
    public void showContinueButton() {
        // The button uses the same one-time fade. On completion the TabHost bottom margin is again
        // taken from selectedRacesView's height.
        if (continueButton.getVisibility() == View.VISIBLE) return;

        continueButton.setVisibility(View.VISIBLE);
        continueButton.setAlpha(0f);
        continueButton.animate()
            .translationY(continueButton.getHeight())
            .alpha(1.0f)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabHost.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, selectedRacesView.getHeight());
                    tabHost.setLayoutParams(params);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
        });
    }

    @Override
    public void showErrorDialog() {
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it. Retry asks
        // the presenter to request the race data again, and cancel closes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.error));
        builder.setMessage(getString(R.string.network_error));

        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                presenter.requestRaceData();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setCancelable(false);
        builder.show();

        Log.d(TAG, "onResponseFailure");
    }

    @Override
    public void openCheckout(ArrayList<Race> races) {
        // The chosen races go to the checkout screen through its companion createIntent.
        startActivity(CheckoutOrderActivity.Companion.createIntent(this, races));
    }

    @Override
    public void showNotFoundDialog() {
        // Proceed only dismisses the dialog and leaves the results on screen, while change date
        // finishes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.attention));
        builder.setMessage(getString(R.string.back_races_not_found));

        builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(getString(R.string.change_date), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }


}
