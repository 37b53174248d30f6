/*
 * Tests LoginActivity from a signed-out state. open() fills the login and password fields, and
 * click() performs a click then runs StartApp.settle so the server's answers reach the screen. A
 * registered phone logs in with a password and then with a code the server sends. The close button
 * cancels the screen.
 */
package org.norvitia.buspay.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void signedOut() {
        // Clears any session left by earlier tests, so each login starts from zero.
        Accounts.signOut();
    }

    private static Activity open(String login, String pass) {
        Activity screen = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) screen.findViewById(R.id.auth_login_input)).setText(login);
        ((EditText) screen.findViewById(R.id.auth_pass_input)).setText(pass);
        return screen;
    }

    private static void click(Activity screen, int id) {
        // performClick alone would return before the network answer is handled, and settle idles
        // the main looper with pauses for it.
        screen.findViewById(id).performClick();
        StartApp.settle();
    }

    @Test
    public void logsInRestoresByCodeAndCloses() throws IOException {
        String phone = Accounts.newPhone();
        String pass = Accounts.register(phone);
        // The login is the phone with its first character replaced by "8", so the screen must
        // accept that form of the number.
        Activity screen = open("8" + phone.substring(1), pass);
        click(screen, R.id.auth_login_btn);
        Accounts.assertLoggedIn(screen, phone, pass);

        // Drops the first session so the code login is checked on its own.
        App.userAuthData = null;
        screen = open("+" + phone, "");
        // Asking for a password with an empty password field shows the enter_sended_password
        // toast.
        click(screen, R.id.auth_get_pass_btn);
        assertEquals(screen.getString(R.string.enter_sended_password), ShadowToast.getTextOfLatestToast());
        // The code the server issued for this phone, which then works as the password.
        String code = StubServer.lastCode(phone);
        Accounts.enterCode(code);
        Accounts.assertLoggedIn(screen, phone, code);

        screen = open("", "");
        // Closing without logging in finishes the screen with RESULT_CANCELED.
        click(screen, R.id.auth_close_btn);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
