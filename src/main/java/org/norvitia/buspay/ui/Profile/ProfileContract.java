/*
 * Defines the profile screen's three roles: the repository supplies menu entries, the presenter
 * reacts to menu taps, login, logout and auth results, and the view shows the list, switches the
 * login and logout blocks and opens other screens.
 */
package org.norvitia.buspay.ui.Profile;

import java.util.List;

import org.norvitia.buspay.model.Menu;

public interface ProfileContract {

    interface Repository {
        List<Menu> getData();
    }

    interface View {
        void setData(List<Menu> data);

        void hideAuthBlock();

        void showAuthBlock();

        /**
         * Takes a string resource id, not text.
         */
        void showToast(int message);

        void openAuth(int requestCode);

        void openPassengers();

        void openProfile();

        void openDocViewer(String doc, int title);
    }

    interface Presenter {
        void onClickItem(int position);

        void onAuthResult(int requestCode, int resultCode);

        void onClickAuth();

        void onClickLogout();

        void onDestroy();
    }


}
