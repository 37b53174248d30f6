/*
 * Shows the user's purchase batches in a swipe-to-refresh list as the view half of the contract.
 * onCreateView binds the layout, hides every section, then creates the PurchaseHistoryPresenter,
 * whose constructor picks the login or data state and may start loading. The presenter sets which
 * of the placeholder, error, login, progress and list views are visible through the show and hide
 * methods. Swipe refresh, the retry and login buttons, item taps and activity results are all
 * forwarded to it, and onDestroy unbinds and detaches it.
 */
package org.norvitia.buspay.ui.PurchaseHistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.PurchaseAdapter;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.ui.Auth.AuthActivity;
import org.norvitia.buspay.ui.PurchaseView.PurchaseViewActivity;

public class PurchaseHistoryFragment extends Fragment implements PurchaseHistoryContract.View {
    @BindView(R.id.purchase_placeholder)
    LinearLayout purchasePlaceholderView;

    @BindView(R.id.purchase_rv)
    RecyclerView purchaseRecyclerView;

    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshView;

    @BindView(R.id.purchase_login_block)
    LinearLayout loginBlockView;

    @BindView(R.id.purchase_error)
    LinearLayout purchaseError;

    @BindView(R.id.purchase_progress_bar)
    ProgressBar progressBarView;

    private FragmentActivity context;
    private PurchaseHistoryContract.Presenter presenter;
    private Unbinder unbinder;

    /**
     * Scroll position captured before each adapter swap and restored after it, so repeated reloads
     * from polling do not jump the list back to the top.
     */
    private Parcelable recyclerViewState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_purchase_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Must precede the presenter, whose constructor already calls the show and hide methods
        // and may start a load that ends in setData.
        prepareView();
        presenter = new PurchaseHistoryPresenter(this);

        return rootView;
    }

    void prepareView() {
        // Every section starts hidden; the presenter's constructor then shows the one that fits.
        purchasePlaceholderView.setVisibility(View.GONE);
        purchaseError.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        purchaseRecyclerView.setVisibility(View.GONE);
        loginBlockView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        purchaseRecyclerView.setHasFixedSize(true);
        purchaseRecyclerView.setLayoutManager(layoutManager);

        // Swipe refresh reloads without the progress bar because the refresh spinner already shows
        // activity; setData stops that spinner.
        refreshView.setOnRefreshListener(() -> presenter.requestData(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the bound fields are null; presenter.onDestroy drops its view so callbacks
        // arriving later return early instead of reaching them.
        unbinder.unbind();
        presenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes straight to the presenter, which restarts polling and dispatches on the
        // request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.purchase_login_button)
    void authButtonClick() {
        presenter.onClickAuth();
    }

    @OnClick(R.id.purchase_retry_button)
    void retryButtonClick() {
        presenter.onClickRetry();
    }

    @Override
    public void setData(List<OrdersResponse.Batch> data) {

        // Layout manager state is saved before the new adapter replaces the old one and restored
        // below, so a refresh keeps the scroll offset.
        if (purchaseRecyclerView.getLayoutManager() != null) {
            recyclerViewState = purchaseRecyclerView.getLayoutManager().onSaveInstanceState();
        }

        // A new adapter per call; its click listener reports a position that the presenter looks
        // up in its latest list.
        PurchaseAdapter adapter = new PurchaseAdapter(context, data);
        adapter.setItemClickListener((view, position) -> {
            presenter.onClickItem(position);
        });
        purchaseRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Ends any swipe-refresh animation once data has arrived.
        refreshView.setRefreshing(false);

        if (recyclerViewState != null) {
            purchaseRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    @Override
    public void openDetailView(OrdersResponse.Batch data, int code) {
        // Started for a result under the presenter's item code so the detail screen can ask for a
        // reload through the need_reload extra.
        startActivityForResult(PurchaseViewActivity.createIntent(context, data), code);
    }

    @Override
    public void openAuth(int requestCode) {
        startActivityForResult(AuthActivity.createIntent(context), requestCode);
    }

    @Override
    public void showPlaceholder() {
        // The placeholder replaces the list: the placeholder shows while the refresh view and list
        // are hidden; hidePlaceholder does the reverse.
        purchasePlaceholderView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        purchaseRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hidePlaceholder() {
        purchasePlaceholderView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        purchaseRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // The error panel appears with the placeholder container and the list hidden; hideError
        // hides both but leaves the list hidden until hidePlaceholder or hideAuthBlock shows it.
        purchaseError.setVisibility(View.VISIBLE);
        purchasePlaceholderView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        purchaseRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        purchaseError.setVisibility(View.GONE);
        purchasePlaceholderView.setVisibility(View.GONE);

    }

    @Override
    public void showAuthBlock() {
        // Signed-out state: the login block shows inside the placeholder area, with the error
        // panel and list hidden.
        loginBlockView.setVisibility(View.VISIBLE);
        purchasePlaceholderView.setVisibility(View.VISIBLE);
        purchaseError.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        purchaseRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideAuthBlock() {
        // Signed-in state shows the list area before any data arrives; the progress bar is
        // separate and handled by showProgress and hideProgress.
        loginBlockView.setVisibility(View.GONE);
        purchaseError.setVisibility(View.GONE);
        purchasePlaceholderView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        purchaseRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBarView.setVisibility(View.GONE);
    }

}
