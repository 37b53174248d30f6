/*
 * Drives the profile screen. The constructor loads the fixed menu from ProfileRepository, hands it
 * to the view and shows the login or logout block depending on App.userAuthData. Menu taps are
 * dispatched by position, login opens the auth screen for a result, and logout clears local
 * credentials before sending a server logout. onDestroy nulls the view, after which each entry
 * point returns early.
 */
package org.norvitia.buspay.ui.Profile;

import android.app.Activity;

import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.model.Menu;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePresenter implements ProfileContract.Presenter {

    ProfileContract.View view;
    ProfileContract.Repository repository;
    private List<Menu> menuList;
    /**
     * Request code for the auth screen; the fragment passes its activity results back here with
     * it.
     */
    private final int REQUEST_CODE_OPEN_AUTH = 2;

    public ProfilePresenter(ProfileContract.View profileView) {
        this.view = profileView;

        this.repository = new ProfileRepository();

        // Only the positions of this list matter later: onClickItem's cases 0 to 3 assume the
        // repository's order.
        menuList = repository.getData();
        view.setData(menuList);

        if (App.userAuthData == null) {
            view.showAuthBlock();
        } else {
            view.hideAuthBlock();
        }
    }

    @Override
    public void onClickItem(int position) {
        if (view == null) {
            return;
        }

        // Positions 0 and 1 need a signed-in user; for example, position 1 while signed out shows
        // the need_login toast and opens nothing.
        if (App.userAuthData == null && (position == 0 || position == 1)) {
            view.showToast(R.string.need_login);
            return;
        }

        // Positions outside 0 to 3 match no case and do nothing.
        switch (position){
            case 0:
                view.openProfile();
                break;
            case 1:
                view.openPassengers();
                break;
            case 2:
                // The first argument is a document key passed to the viewer unchanged; the second
                // is the title resource.
                view.openDocViewer("polz", R.string.convention);
                break;
            case 3:
                view.openDocViewer("politika", R.string.privacy_policy);
                break;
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
    public void onClickLogout() {
        if (view == null) {
            return;
        }

        // Local state is cleared before the network call and the call's outcome is ignored, so the
        // screen shows signed out even if the server request fails.
        view.showAuthBlock();
        App.userAuthData = null;
        App.removeUserSecret();

        DrupalApi api = DrupalApi.getInstance();

        Call<DefaultResponse> call;
        call = api.getService().logout();

        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onAuthResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CODE_OPEN_AUTH && requestCode != Activity.RESULT_OK) {
            return;
        }

        if (view == null) {
            return;
        }

        // The block is chosen from App.userAuthData as it stands now, not from resultCode.
        if (App.userAuthData == null) {
            view.showAuthBlock();
        } else {
            view.hideAuthBlock();
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

}
