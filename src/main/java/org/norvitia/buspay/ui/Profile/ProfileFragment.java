/*
 * Shows the profile menu as the view half of ProfileContract. onCreateView inflates and binds the
 * layout, hides both auth blocks and then creates a ProfilePresenter, whose constructor at once
 * pushes the menu and picks which block to show. Menu taps, the login and logout buttons and auth
 * activity results go to the presenter, which calls back into the navigation and visibility
 * methods here. onDestroy unbinds the views and detaches the presenter.
 */
package org.norvitia.buspay.ui.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.MenuAdapter;
import org.norvitia.buspay.model.Menu;
import org.norvitia.buspay.ui.Account.AccountActivity;
import org.norvitia.buspay.ui.Auth.AuthActivity;
import org.norvitia.buspay.ui.Passengers.PassengersActivity;
import org.norvitia.buspay.ui.StaticViewer.StaticViewerActivity;

public class ProfileFragment extends Fragment implements ProfileContract.View {
    private ProfileContract.Presenter presenter;

    @BindView(R.id.profile_menu_list_items)
    RecyclerView recyclerView;

    @BindView(R.id.profile_login_block)
    LinearLayout loginBlockView;

    @BindView(R.id.profile_logout_block)
    LinearLayout logoutBlockView;

    private Unbinder unbinder;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // prepareView must run before the presenter is built, because the presenter's constructor
        // calls setData and the auth-block methods, which need the bound views and the layout
        // manager.
        prepareView();

        presenter = new ProfilePresenter(this);
        return rootView;
    }

    private void prepareView() {

        // Both blocks start hidden so neither shows before the presenter decides which one fits
        // the login state.
        loginBlockView.setVisibility(View.GONE);
        logoutBlockView.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are passed on; the result intent is not used.
        presenter.onAuthResult(requestCode, resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound fields and button listeners, and a second unbind throws;
        // presenter.onDestroy then nulls its view so later calls into the presenter return early.
        unbinder.unbind();
        presenter.onDestroy();
    }


    @OnClick(R.id.profile_login_button)
    void authButtonClick() {
        presenter.onClickAuth();
    }

    @OnClick(R.id.profile_logout_btn)
    void logoutButtonClick() {
        presenter.onClickLogout();
    }

    @Override
    public void setData(List<Menu> data) {
        // A new adapter is built on each call; its click listener reports only the position, which
        // the presenter maps to a menu entry by index.
        MenuAdapter adapter = new MenuAdapter(context, data);
        adapter.setItemClickListener((view, position) -> {
            presenter.onClickItem(position);
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideAuthBlock() {
        // Hiding the auth block means the user is signed in, so the logout block appears instead;
        // showAuthBlock does the reverse, so exactly one of the two is visible after either call.
        loginBlockView.setVisibility(View.GONE);
        logoutBlockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAuthBlock() {
        loginBlockView.setVisibility(View.VISIBLE);
        logoutBlockView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int message) {
        // Resolves the string resource id and delegates to the String overload below.
        showToast(context.getResources().getString(message));
    }

    @Override
    public void openAuth(int requestCode) {
        // Started for a result so onActivityResult can hand the outcome to the presenter under
        // this request code.
        startActivityForResult(AuthActivity.createIntent(context), requestCode);
    }

    @Override
    public void openPassengers() {
        startActivity(PassengersActivity.createIntent(context));
    }

    @Override
    public void openProfile() {
        startActivity(AccountActivity.createIntent(context));
    }

    @Override
    public void openDocViewer(String doc, int title) {
        // The title arrives as a string resource id and is resolved here; doc is passed through
        // unchanged.
        startActivity(StaticViewerActivity.createIntent(context, doc, context.getString(title)));
    }


    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
