/*
 * Tests the profile screen under Robolectric against a local server started once for the class,
 * each test signed out first and then signed in as a new user. The screen loads the profile on
 * opening and StartApp.settle is called after each tap so replies are handled before asserts. One
 * test saves new contact details and a password, then clears the session, signs in again with
 * autoLogin and reopens to see the saved values. The other drops the session cookie so loading
 * fails, then signs in and uses retry.
 */
package org.norvitia.buspay.ui.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Replaced on each call to open, so later lookups go to the newest screen.
     */
    private Activity screen;

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /**
     * Starts each test with no session, so signedInUser always sets one up fresh.
     */
    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    private void open() {
        screen = Robolectric.buildActivity(AccountActivity.class, AccountActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        // Lets the profile load finish before the test reads fields.
        StartApp.settle();
    }

    private TextView field(int id) {
        return screen.findViewById(id);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Runs any request the tap started to completion before the caller asserts.
        StartApp.settle();
    }

    @Test
    public void loadsAndSavesContactDetailsAndANewPassword() throws IOException {
        String phone = Accounts.signedInUser();
        open();
        assertEquals(phone, field(R.id.profile_login).getText().toString());
        assertEquals(phone, field(R.id.profile_phone).getText().toString());
        // A fresh user has no email, only the phone, which is also the login.
        assertEquals("", field(R.id.profile_email).getText().toString());

        String mail = "u" + phone + "@mail.example";
        String newPhone = Accounts.newPhone();
        field(R.id.profile_email).setText(mail);
        // Typed with a leading 8; the saved phone is shown back as newPhone, e.g. "89001234567"
        // comes back as "79001234567".
        field(R.id.profile_phone).setText("8" + newPhone.substring(1));
        field(R.id.new_password).setText("secret1");
        field(R.id.new_password_repeat).setText("secret2");
        click(R.id.do_save);
        // The password mismatch is caught before saving; the same form is saved next with matching
        // passwords.
        assertEquals(screen.getString(R.string.passwords_not_match), ShadowToast.getTextOfLatestToast());
        field(R.id.new_password_repeat).setText("secret1");
        click(R.id.do_save);
        assertEquals(screen.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(newPhone, field(R.id.profile_phone).getText().toString());
        // After saving, the stored secret's username is the new email.
        assertEquals(mail, App.getUserSecret().getUsername());

        // Dropping the session and calling autoLogin checks that the stored secret still signs in
        // after the change.
        App.userAuthData = null;
        App.autoLogin();
        StartApp.settle();
        assertNotNull(App.userAuthData);
        open();
        assertEquals(mail, field(R.id.profile_email).getText().toString());
        assertEquals(newPhone, field(R.id.profile_phone).getText().toString());
        click(R.id.profile_back_button);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorBlockAndRetryLoadsAgain() throws IOException {
        String phone = Accounts.signedInUser();
        // Kept before the cookie is cleared, because signIn needs it to restore the session.
        String pass = App.getUserSecret().getPassword();
        // With no session cookie the profile request fails, so the screen shows its error block in
        // place of the form.
        DrupalApi.getInstance().clearCookie();
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profile_error).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.form_layout).getVisibility());

        Accounts.signIn(phone, pass);
        // Retry reloads the profile with the new session, hiding the error block again.
        click(R.id.profile_do_retry);
        assertEquals(View.GONE, screen.findViewById(R.id.profile_error).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.form_layout).getVisibility());
        assertEquals(phone, field(R.id.profile_phone).getText().toString());
    }
}
