/*
 * Runs AuthHelper against the local server started by StartApp, signing out before each test.
 * Every listener callback is recorded as a string in reports, so tests compare the count, order
 * and content of callbacks. After each asynchronous call the test calls StartApp.settle() before
 * checking anything. The HTTP status of the passengers request shows whether a session is live:
 * 200 when signed in and 403 when signed out. One test swaps the server for one that answers 503
 * with no body, then restores it.
 */
package org.norvitia.buspay.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.api.Drupal.model.LoginResponse;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.StubServer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {

    /** Writes down what each call reports: "uid N", "token" or "failed: message". */
    private final List<String> reports = new ArrayList<>();
    /**
     * Shared by every call in a test, so reports holds one entry per callback in arrival order.
     */
    private final AuthHelper.AuthListener listener = new AuthHelper.AuthListener() {
        @Override public void onSuccess(LoginResponse loginResponse) {
            reports.add("uid " + loginResponse.getCurrentUser().getUid());
        }

        @Override public void onFailed(String message) {
            reports.add("failed: " + message);
        }
    };

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void signedOut() {
        // Clears any session left by the previous test, so each test starts signed out.
        Accounts.signOut();
    }

    /**
     * Calls the app's own service directly; its status code tells the tests whether the session
     * cookie is accepted.
     */
    private static int passengersCode() throws IOException {
        return DrupalApi.getInstance().getService().getPassengers().execute().code();
    }

    @Test
    public void eachCallReachesTheServerAndReportsToItsListener() throws IOException {
        String phone = Accounts.newPhone();
        String pass = Accounts.register(phone);
        AuthHelper helper = new AuthHelper();

        helper.getToken(new AuthHelper.TokenListener() {
            @Override public void onSuccess(String token) {
                // An empty token is recorded as "no token", so the later check for "token" fails
                // on an empty value.
                reports.add(token.isEmpty() ? "no token" : "token");
            }

            @Override public void onFailed(String message) {
                reports.add("failed: " + message);
            }
        });
        // Waits for the token request to finish, so its report lands before the login report.
        StartApp.settle();
        helper.authUser(phone, pass, listener);
        StartApp.settle();
        assertEquals(2, reports.size());
        assertEquals("token", reports.get(0));
        // Kept so later sign-ins can be compared against the uid from this first one.
        String uid = reports.get(1);
        assertEquals(200, passengersCode());

        helper.logout();
        StartApp.settle();
        // After logout the same request is refused with 403.
        assertEquals(403, passengersCode());

        helper.reLogin(phone, pass);
        StartApp.settle();
        assertEquals(200, passengersCode());
        helper.login(phone, pass);
        StartApp.settle();
        AuthHelper other = new AuthHelper();
        other.setAuthListener(listener);
        other.authUser(phone, pass);
        StartApp.settle();
        // The three later sign-ins each add a report equal to the first uid line, including login,
        // which is given no listener, and the second helper, which gets its listener through
        // setAuthListener.
        assertEquals(5, reports.size());
        for (String report : reports.subList(2, 5)) assertEquals(uid, report);
    }

    @Test
    public void failedLoginGivesTheServersFirstMessageAndDropsStoredCredentials() throws IOException {
        String phone = Accounts.newPhone();
        Accounts.register(phone);
        // Stores a secret before the failed attempts, so the final assertNull shows that a failure
        // clears it.
        App.saveUserSecret(new LoginRequest(phone, "old"));
        AuthHelper helper = new AuthHelper();

        helper.authUser(phone, "wrong", listener);
        StartApp.settle();
        helper.login(phone, "wrong");
        StartApp.settle();
        assertEquals(2, reports.size());
        // authUser and login both pass on the same server message unchanged.
        for (String report : reports) assertEquals("failed: Неверный логин или пароль", report);
        assertNull(App.getUserSecret());
    }

    @Test
    public void aServerAnsweringOnlyErrorsWithNoBodyEndsTokenAndLoginInOnFailed() throws IOException {
        StubServer.stop();
        // Binds to the port the app calls, taken from the buspay.stub.port property, after the
        // usual server is stopped.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.getInteger("buspay.stub.port")), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            AuthHelper helper = new AuthHelper();
            helper.authUser("79000000000", "pass", listener);
            StartApp.settle();
            helper.login("79000000000", "pass");
            StartApp.settle();
        } finally {
            failing.stop(0);
            StartApp.startServer();
        }
        // With no body there is no message, so each failure reports "failed: " followed by an
        // empty string.
        assertEquals(Arrays.asList("failed: ", "failed: "), reports);
    }
}
