package org.norvitia.buspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.IOException;
import java.util.Locale;

import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.DrupalService;
import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.api.Drupal.model.LoginResponse;
import org.norvitia.buspay.api.Drupal.model.PasswordRequest;
import org.norvitia.buspay.helpers.AuthHelper;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.StubServer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the account tests: fresh users on the stand-in server, the signed-in state as
 * the login screen leaves it, and the one-time code dialog.
 */
public final class Accounts {

    private Accounts() {
    }

    /** The login screen closed with RESULT_OK and left the user signed in with these credentials. */
    public static void assertLoggedIn(Activity screen, String phone, String pass) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(App.userAuthData);
        assertEquals(phone, App.getUserSecret().getUsername());
        assertEquals(pass, App.getUserSecret().getPassword());
    }

    /** A phone that no other test of this run uses, in the 7XXXXXXXXXX form the app sends. */
    public static String newPhone() {
        return String.format(Locale.US, "79%09d", (System.nanoTime() / 1000) % 1000000000L);
    }

    /** Registers the phone with a one-time code, which the server makes its password; returns it. */
    public static String register(String phone) throws IOException {
        DrupalService service = DrupalApi.getInstance().getService();
        service.autoRegistration(new PasswordRequest(phone, "key")).execute();
        String code = StubServer.lastCode(phone);
        service.autoRegistration(new PasswordRequest(phone, code, "key")).execute();
        return code;
    }

    /** Logs in through AuthHelper and keeps the answer and the credentials as AuthActivity does. */
    public static void signIn(final String login, final String pass) {
        new AuthHelper().authUser(login, pass, new AuthHelper.AuthListener() {
            @Override public void onSuccess(LoginResponse loginResponse) {
                App.saveUserSecret(new LoginRequest(login, pass));
                App.userAuthData = loginResponse;
            }

            @Override public void onFailed(String message) {
                throw new AssertionError("login failed: " + message);
            }
        });
        StartApp.settle();
        assertNotNull(App.userAuthData);
    }

    /** A new user, registered and signed in; returns its phone. */
    public static String signedInUser() throws IOException {
        String phone = newPhone();
        signIn(phone, register(phone));
        return phone;
    }

    /** The signed-out state; App and DrupalApi keep theirs in statics for the whole test run. */
    public static void signOut() {
        App.userAuthData = null;
        DrupalApi.getInstance().clearCookie();
    }

    /** Types the code into the latest one-time code dialog and presses OK. */
    public static void enterCode(String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
