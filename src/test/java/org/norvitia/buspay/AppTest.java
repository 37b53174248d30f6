/*
 * Checks that the application's onCreate signs in again from a saved phone and password, and that
 * it drops both when the server refuses them. Each test starts signed out, so a session left by
 * another test can't satisfy the first assertions.
 */
package org.norvitia.buspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.host.StartApp;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    @Test
    public void startLogsInAgainWithStoredCredentialsAndDropsWrongOnes() throws IOException {
        String phone = Accounts.newPhone();
        String pass = Accounts.register(phone);
        App app = (App) RuntimeEnvironment.getApplication();

        // onCreate runs again on the same App instance, so only the stored credentials decide the
        // outcome. The profile call answering 200 shows the server accepts the restored session,
        // not just that it is held locally.
        App.saveUserSecret(new LoginRequest(phone, pass));
        app.onCreate();
        StartApp.settle();
        assertNotNull(App.userAuthData);
        assertEquals(pass, App.getUserSecret().getPassword());
        int uid = App.userAuthData.getCurrentUser().getUid();
        assertEquals(200, DrupalApi.getInstance().getService().profile(uid).execute().code());

        // With a stored password the server refuses, both the session and the saved secret must
        // end up null.
        App.saveUserSecret(new LoginRequest(phone, "wrong"));
        app.onCreate();
        StartApp.settle();
        assertNull(App.userAuthData);
        assertNull(App.getUserSecret());
    }
}
