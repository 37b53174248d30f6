/*
 * Lists the signed-in user's passengers, fetched from the Drupal service, and opens an edit screen
 * for a new or tapped passenger. onCreate binds the views. If App.userAuthData is null it only
 * shows the placeholder and sends no request; otherwise it starts a load. fetchData runs the
 * request asynchronously: a 200 with a body stores the list in passengers and setData rebuilds the
 * adapter, while other codes and failures show the error views and a toast. Any return from the
 * edit screen triggers a reload, and the tap index used by openPassengerView refers to the list
 * from the last successful load.
 */
package org.norvitia.buspay.ui.Passengers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.PassengerAdapter;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.Drupal.model.PassengersResponse;
import org.norvitia.buspay.ui.PassengerView.PassengerViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassengersActivity extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.passengers_placeholder) LinearLayout passengersPlaceholderView;
    @BindView(R.id.passengers_error) LinearLayout passengersError;
    @BindView(R.id.passengers_toolbar) Toolbar toolbarView;
    @BindView(R.id.passengers_rv) RecyclerView passengersRecyclerView;
    @BindView(R.id.passengers_progress_bar) ProgressBar progressBar;

    /**
     * Null until the first successful response; setData and openPassengerView both read it.
     */
    private List<Passenger> passengers;

    public static Intent createIntent(Context context) {
        return new Intent(context, PassengersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passengers);
        ButterKnife.bind(this);

        // A signed-out user sees only the placeholder, and no request is made.
        if (App.userAuthData == null) {
            toggleView(false);
        } else {
            toggleView(true);
            fetchData();
        }
    }

    @OnClick(R.id.passengers_back_btn)
    void back() {
        finish();
    }

    @OnClick(R.id.passengers_add)
    void add() {
        // A blank Passenger opens the edit screen in create mode, with request code 0.
        startActivityForResult(PassengerViewActivity.createIntent(this, new Passenger()), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request or result code, cancel included, so the list reflects whatever
        // the edit screen saved.
        fetchData();
    }

    void fetchData() {
        // Stays visible until one of the callbacks runs. Retrofit on Android delivers those
        // callbacks on the main thread, so they may touch views directly.
        progressBar.setVisibility(View.VISIBLE);

        DrupalApi.getInstance().getService().getPassengers().enqueue(new Callback<PassengersResponse>() {
            @Override
            public void onResponse(Call<PassengersResponse> call, Response<PassengersResponse> response) {
                progressBar.setVisibility(View.GONE);

                // Only 200 counts as success, so a 201 or 204 takes the error branch. A 200 with a
                // null body just hides the progress bar and leaves the screen as it was.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        passengers = response.body().getPassengerList();
                        setData();
                    }
                } else {
                    showError();
                    showToast(getString(R.string.error_occurred));
                }
            }

            @Override
            public void onFailure(Call<PassengersResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // String.valueOf keeps the log call working when the throwable has no message.
                Log.d("bzz err", String.valueOf(t.getMessage()));
                showError();
                showToast(getString(R.string.error_occurred));
            }
        });
    }

    void setData() {
        // A new layout manager on every load replaces the previous one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        passengersRecyclerView.setHasFixedSize(true);
        passengersRecyclerView.setLayoutManager(layoutManager);

        // A load after an error or an empty list starts from the list view again. An empty list
        // still gets an adapter. The placeholder is shown over it.
        toggleView(true);
        if (passengers.size() == 0) passengersPlaceholderView.setVisibility(View.VISIBLE);

        Log.d("bzz", passengers.size() + "");

        // A fresh adapter is built on every load over the current passengers list.
        PassengerAdapter passengerAdapter = new PassengerAdapter(this, passengers);
        // The adapter's position indexes passengers, which this adapter was built from.
        passengerAdapter.setItemClickListener((view, position) -> openPassengerView(position));

        passengersRecyclerView.setAdapter(passengerAdapter);
        passengerAdapter.notifyDataSetChanged();

        // One divider for the list, however many times it is loaded.
        if (passengersRecyclerView.getItemDecorationCount() == 0) {
            // The divider follows the layout manager's orientation, which is vertical by default,
            // so it is drawn between rows.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(passengersRecyclerView.getContext(), layoutManager.getOrientation());
            passengersRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    private void openPassengerView(Integer position) {
        // Request code 1 marks an existing passenger, but onActivityResult treats it the same as
        // 0.
        startActivityForResult(PassengerViewActivity.createIntent(this, passengers.get(position)), 1);
    }

    /**
     * Leaves both the error and the placeholder visible with the list hidden; the next setData
     * reverses this through toggleView(true).
     */
    private void showError() {
        passengersError.setVisibility(View.VISIBLE);
        passengersPlaceholderView.setVisibility(View.VISIBLE);
        passengersRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Both branches hide the error view. The authorized branch shows the list, and the other shows
     * only the placeholder.
     */
    private void toggleView(boolean isAuthorized) {
        if (isAuthorized) {
            passengersError.setVisibility(View.GONE);
            passengersPlaceholderView.setVisibility(View.GONE);
            passengersRecyclerView.setVisibility(View.VISIBLE);
        } else {
            passengersError.setVisibility(View.GONE);
            passengersPlaceholderView.setVisibility(View.VISIBLE);
            passengersRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
