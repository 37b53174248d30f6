/*
 * Tests the profile tab of the main screen in signed-out and signed-in states. Each test signs
 * out, opens MainActivity and selects the profile tab. The test then registers a user and checks
 * which menu rows need a login. It logs in by running the auth screen by hand and passing its
 * result back. Finally it logs out and checks that both the local data and the server session are
 * gone.
 */
package org.norvitia.buspay.ui.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.ui.Account.AccountActivity;
import org.norvitia.buspay.ui.Auth.AuthActivity;
import org.norvitia.buspay.ui.MainActivity;
import org.norvitia.buspay.ui.Passengers.PassengersActivity;
import org.norvitia.buspay.ui.StaticViewer.StaticViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private Activity main;

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void openProfileTab() {
        Accounts.signOut();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_profile);
        StartApp.settle();
    }

    private Intent clickRow(int position) {
        RecyclerView menu = main.findViewById(R.id.profile_menu_list_items);
        // Scrolls first and settles so the row at that position is laid out and has a view holder
        // to click.
        menu.scrollToPosition(position);
        StartApp.settle();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        StartApp.settle();
        // Null when the row started nothing, which is how a login-gated row is told apart from one
        // that opens a screen.
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertBlocks(int login, int logout) {
        assertEquals(login, main.findViewById(R.id.profile_login_block).getVisibility());
        assertEquals(logout, main.findViewById(R.id.profile_logout_block).getVisibility());
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void menuNeedsLoginForAccountPagesAndLoginBlockLogsInAndOut() throws IOException {
        String phone = Accounts.newPhone();
        String pass = Accounts.register(phone);
        assertBlocks(View.VISIBLE, View.GONE);
        // Rows 0 and 1 need a login: signed out, they start no activity and only show the
        // need_login toast.
        assertNull(clickRow(0));
        assertEquals(main.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        // Clears recorded toasts so the second check cannot pass on the first row's toast.
        ShadowToast.reset();
        assertNull(clickRow(1));
        assertEquals(main.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        // Rows 2 and 3 open static pages and work without a login.
        Intent page = clickRow(2);
        assertEquals(StaticViewerActivity.class.getName(), target(page));
        assertEquals("polz", page.getStringExtra(StaticViewerActivity.EXTRA_SLUG));
        assertEquals("politika", clickRow(3).getStringExtra(StaticViewerActivity.EXTRA_SLUG));

        main.findViewById(R.id.profile_login_button).performClick();
        StartApp.settle();
        Intent auth = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), target(auth));
        // The auth screen is built from the exact intent main started. Its result code is then fed
        // back to main, since Robolectric does not pass results between activities by itself.
        Activity login = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        ((EditText) login.findViewById(R.id.auth_login_input)).setText(phone);
        ((EditText) login.findViewById(R.id.auth_pass_input)).setText(pass);
        login.findViewById(R.id.auth_login_btn).performClick();
        StartApp.settle();
        shadowOf(main).receiveResult(auth, shadowOf(login).getResultCode(), null);
        StartApp.settle();
        assertBlocks(View.GONE, View.VISIBLE);
        assertEquals(AccountActivity.class.getName(), target(clickRow(0)));
        assertEquals(PassengersActivity.class.getName(), target(clickRow(1)));

        main.findViewById(R.id.profile_logout_btn).performClick();
        StartApp.settle();
        assertBlocks(View.VISIBLE, View.GONE);
        assertNull(App.userAuthData);
        assertNull(App.getUserSecret());
        // The server now answers 403 for the passenger list, so logout also ended the session on
        // the server, not only the local copies.
        assertEquals(403, DrupalApi.getInstance().getService().getPassengers().execute().code());
    }
}
