/*
 * Declares the purchase history screen's roles: the repository fetches order batches
 * asynchronously and reports through OnFinishedListener, the presenter handles refresh, retry,
 * login, item taps and activity results, and the view switches between placeholder, error, login,
 * progress and list states.
 */
package org.norvitia.buspay.ui.PurchaseHistory;

import android.content.Intent;

import java.util.List;

import org.norvitia.buspay.api.Drupal.model.OrdersResponse;

public interface PurchaseHistoryContract {

    interface Repository {
        /**
         * Callback the presenter implements to receive the fetched batches or the error.
         */
        interface OnFinishedListener {
            void onSuccess(List<OrdersResponse.Batch> response);

            void onFailure(Throwable t);
        }

        void requestData(OnFinishedListener onFinishedListener);

        void onDestroy();
    }

    interface View {
        void setData(List<OrdersResponse.Batch> data);

        void openDetailView(OrdersResponse.Batch data, int code);

        void openAuth(int requestCode);

        void showPlaceholder();

        void hidePlaceholder();

        void showAuthBlock();

        void hideAuthBlock();

        void showError();

        void hideError();

        void showProgress();

        void hideProgress();
    }

    interface Presenter {
        void requestData(boolean showProgress);

        void onClickAuth();

        void onClickRetry();

        void onClickItem(int position);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDestroy();
    }


}
