/*
 * Controls the purchase history screen. When the user is signed in it loads batches from
 * PurchaseHistoryRepository and polls again on a timer; otherwise it shows the login prompt.
 * Results come back through onSuccess and onFailure, which switch the view between list, empty
 * placeholder and error. Opening an item stops polling, onActivityResult restarts it and reloads
 * depending on which screen returned, and onDestroy stops the timer, releases the repository and
 * drops the view.
 */
package org.norvitia.buspay.ui.PurchaseHistory;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.norvitia.buspay.App;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;

public class PurchaseHistoryPresenter implements PurchaseHistoryContract.Presenter, PurchaseHistoryContract.Repository.OnFinishedListener {

    /**
     * The only public request code here; a RESULT_OK under it triggers a reload with the progress
     * bar.
     */
    public static final int REQUEST_CODE_PAYMENT = 15;
    private static final int REQUEST_CODE_OPEN_AUTH = 12;
    private static final int REQUEST_CODE_OPEN_ITEM = 11;
    private PurchaseHistoryContract.View view;
    private PurchaseHistoryContract.Repository repository;
    /**
     * Replaced on each startTimer, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Latest batches from onSuccess; item positions from the adapter are indexed into it.
     */
    private List<OrdersResponse.Batch> batchesList;

    public PurchaseHistoryPresenter(PurchaseHistoryContract.View purchaseHistoryView) {
        this.view = purchaseHistoryView;
        this.repository = new PurchaseHistoryRepository();

        if (App.userAuthData == null) {
            view.showPlaceholder();
            view.showAuthBlock();
        } else {
            view.hideAuthBlock();
            requestData(true);
            startTimer();
        }
    }

    private void startTimer() {
        // Cancels any running timer first, so repeated calls never leave two timers polling.
        stopTimer();
        timer = new Timer();
        // The first poll runs 3 seconds after start and then every 5 seconds at a fixed rate, for
        // example at 3, 8 and 13 seconds; run executes on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                requestData(false);
            }
        }, 3000, 5000);
    }

    private void stopTimer() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer.purge();
    }

    @Override
    public void requestData(boolean showProgress) {
        if (view == null) {
            return;
        }

        // Polls and swipe refresh pass false, so the progress bar shows only on explicit loads.
        if (showProgress) {
            view.showProgress();
        }

        repository.requestData(this);
    }

    @Override
    public void onClickItem(int position) {
        if (view == null) {
            return;
        }

        // Positions past the end of the current list are ignored; polling stops while the detail
        // screen is open.
        if (batchesList.size() > position) {
            stopTimer();
            OrdersResponse.Batch batch = batchesList.get(position);
            view.openDetailView(batch, REQUEST_CODE_OPEN_ITEM);
        }
    }

    @Override
    public void onClickAuth() {
        if (view == null) {
            return;
        }

        view.openAuth(REQUEST_CODE_OPEN_AUTH);
    }

    @Override
    public void onClickRetry() {
        if (view == null) {
            return;
        }

        view.hideError();
        requestData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (view == null) {
            return;
        }

        // Polling restarts on every return, cancelled ones included, since onClickItem stopped it;
        // a user still signed out is not polled.
        if (App.userAuthData != null) {
            startTimer();
        }

        // Only RESULT_OK goes on to the dispatch by request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // After login, the block is chosen from App.userAuthData and, when signed in, data loads
        // with the progress bar.
        if (requestCode == REQUEST_CODE_OPEN_AUTH) {
            if (App.userAuthData == null) {
                view.showAuthBlock();
            } else {
                view.hideAuthBlock();
                requestData(true);
            }
        } else if (requestCode == REQUEST_CODE_PAYMENT) {
            requestData(true);
        } else if (requestCode == REQUEST_CODE_OPEN_ITEM) {
            // A detail screen asks for a quiet reload by setting need_reload to 1; any other
            // value, or no extra, leaves the list as it is.
            if (data.getIntExtra("need_reload", 0) == 1) {
                requestData(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The timer stops before the view is dropped so no further polls start.
        stopTimer();
        repository.onDestroy();
        view = null;
    }

    @Override
    public void onSuccess(List<OrdersResponse.Batch> response) {
        if (view == null) {
            return;
        }

        // Progress and placeholder are cleared first, and the placeholder returns only for an
        // empty list; for example, zero batches shows the placeholder and does not call setData.
        view.hideProgress();
        view.hidePlaceholder();

        batchesList = response;

        if (batchesList.size() == 0) {
            view.showPlaceholder();
        } else {
            view.setData(batchesList);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (view == null) {
            return;
        }

        view.hideProgress();
        // The error panel replaces the list; onClickRetry hides it and reloads with the progress
        // bar.
        view.showError();
    }
}
