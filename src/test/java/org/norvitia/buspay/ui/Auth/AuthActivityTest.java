/*
 * Tests the sign-in screen under Robolectric against a local server started once for the class.
 * Before each test the user is signed out and a new screen is built; one test calls that method
 * again to reopen it. Codes sent by the server are read back through StubServer.lastCode and
 * entered through Accounts, which also checks the login. The click helper returns the login field
 * after each tap, which shows how the screen rewrote the typed phone.
 */
package org.norvitia.buspay.ui.Auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
public class AuthActivityTest {

    private Activity screen;

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /**
     * Also called inside a test to reopen a fresh screen, which signs out again first.
     */
    @Before
    public void open() {
        Accounts.signOut();
        screen = Robolectric.buildActivity(AuthActivity.class, AuthActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    private void type(String login, String pass) {
        ((EditText) screen.findViewById(R.id.auth_login_input)).setText(login);
        ((EditText) screen.findViewById(R.id.auth_pass_input)).setText(pass);
    }

    /**
     * Taps, lets the request finish, then returns the login input, where the screen leaves the
     * phone in its normalised form.
     */
    private String click(int id) {
        screen.findViewById(id).performClick();
        StartApp.settle();
        return ((EditText) screen.findViewById(R.id.auth_login_input)).getText().toString();
    }

    @Test
    public void unknownPhoneIsRegisteredWithItsCodeAndLoggedIn() {
        String phone = Accounts.newPhone();
        // A phone not yet registered is accepted by get password as well: its code both registers
        // and signs in.
        type("+" + phone, "");
        click(R.id.auth_get_pass_btn);
        String code = StubServer.lastCode(phone);
        Accounts.enterCode(code);
        Accounts.assertLoggedIn(screen, phone, code);
    }

    @Test
    public void getPasswordSendsACodeThatLogsIn() throws IOException {
        String phone = Accounts.newPhone();
        Accounts.register(phone);
        // Typed as "+7 " and the rest of the number with a space, to show that this form still
        // reaches the registered phone.
        type("+7 " + phone.substring(1), "");
        click(R.id.auth_get_pass_btn);
        assertEquals(screen.getString(R.string.enter_sended_password), ShadowToast.getTextOfLatestToast());
        String code = StubServer.lastCode(phone);
        Accounts.enterCode(code);
        Accounts.assertLoggedIn(screen, phone, code);
    }

    @Test
    public void aRefusedRestoreIsReportedAndTheNextTapAsksForANewCode() throws IOException {
        type("+", "");
        // "+" normalises to an empty login, and the server refuses the restore.
        assertEquals("", click(R.id.auth_get_pass_btn));
        assertEquals(screen.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());

        String phone = Accounts.newPhone();
        Accounts.register(phone);
        type(phone, "");
        click(R.id.auth_get_pass_btn);
        // A wrong code is refused; the next tap on get password then asks for a new code instead
        // of resending this one.
        Accounts.enterCode("0000");
        assertEquals(screen.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        click(R.id.auth_get_pass_btn);
        assertEquals(screen.getString(R.string.enter_sended_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginShowsTheServersMessageThenLogsInAndCloseCancels() throws IOException {
        String phone = Accounts.newPhone();
        String pass = Accounts.register(phone);
        type("8" + phone.substring(1), "");
        // With an empty password no toast appears, so no request is sent.
        click(R.id.auth_login_btn);
        assertNull(ShadowToast.getLatestToast());
        type("8" + phone.substring(1), "wrong");
        assertEquals(phone, click(R.id.auth_login_btn));
        // The server's own message is shown as the toast, word for word.
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A refused login leaves no session behind.
        assertNull(App.userAuthData);
        type(phone, pass);
        click(R.id.auth_login_btn);
        Accounts.assertLoggedIn(screen, phone, pass);

        open();
        // Closing without signing in finishes with RESULT_CANCELED.
        click(R.id.auth_close_btn);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void loginNormalisesThePhoneTo7AndElevenDigits() {
        // Each pair is what is typed and what the login field shows after the tap, e.g. "8 916 123
        // 45 67" gives "79161234567", an email stays as typed and "+" becomes empty.
        String[][] cases = {
                {"+7 916 123 45 67", "79161234567"},
                {"8 916 123 45 67", "79161234567"},
                {"9161234567", "79161234567"},
                {"79161234567", "79161234567"},
                {"user@mail.example", "user@mail.example"},
                {"+", ""},
        };
        for (String[] c : cases) {
            type(c[0], "pass");
            // The typed input is the assert message, so a failure names the case.
            assertEquals(c[0], c[1], click(R.id.auth_login_btn));
        }
    }
}
