/*
 * Application subclass that keeps process-wide state: a static handle to itself, the current
 * environment, and the LoginResponse from the last successful sign-in. On start it sets the
 * instance and environment, prepares PrefHelper, and then tries to sign in again with the
 * LoginRequest stored under PREFS_USER. The stored secret is read, written and removed only
 * through PrefHelper, so PrefHelper.initHelper must run before saveUserSecret, getUserSecret or
 * removeUserSecret.
 */
package org.norvitia.buspay;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Locale;

import khangtran.preferenceshelper.PrefHelper;

import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.api.Drupal.model.LoginResponse;
import org.norvitia.buspay.helpers.AuthHelper;

public class App extends Application {

    public final static String PREFS_USER = "PREFS_USER";
    public final static String PREF_COOKIES = "PREF_COOKIES";
    private final static String API_DEV_URL = "http://dev-api.example/";
    private final static String API_URL = "https://api.example/";
    public final static int ENV_DEV = 0;
    public final static int ENV_PROD = 1;
    /**
     * Set by autoLogin's success callback and set to null by its failure callback; it stays null
     * until a sign-in finishes.
     */
    public static LoginResponse userAuthData;
    private static App instance;

    public int
            env;

    public static Locale getLocale() {
       return (new Locale("ru","RU"));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // instance is assigned first because hasNetwork and getApplicationInstance read it, and
        // PrefHelper is set up before autoLogin because autoLogin reads the stored secret.
        instance = this;
        env = ENV_PROD;
        PrefHelper.initHelper(instance);

        App.autoLogin();
    }

    public static App getApplicationInstance() {
        return instance;
    }

    public String getApiUrl() {
        // A run may point the app at another server with the system property buspay.api.url.
        String url = System.getProperty("buspay.api.url");
        if (url != null) return url;
        if (env == ENV_DEV) return API_DEV_URL;
        return API_URL;
    }

    /**
     * Static shortcut that depends on onCreate having already set instance.
     */
    public static boolean hasNetwork() {
        return instance.isNetworkAvailable();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * With no stored secret it clears both preference keys and stops; otherwise it signs in with
     * the stored username and password, saving the secret again on success and removing it and the
     * cookies on failure.
     */
    public static void autoLogin() {
        final LoginRequest userSecret = App.getUserSecret();
        if (userSecret == null) {
            App.removeUserSecret();
            Log.d("bzz App", "empty user secret");
            return;
        }

        AuthHelper authHelper = new AuthHelper();
        authHelper.setAuthListener(new AuthHelper.AuthListener() {
            @Override
            public void onSuccess(LoginResponse response) {
                userAuthData = response;
                Log.d("bzz App token", "received");
                App.saveUserSecret(userSecret);
            }

            @Override
            public void onFailed(String error) {
                userAuthData = null;
                App.removeUserSecret();
            }
        });
        authHelper.authUser(userSecret.getUsername(), userSecret.getPassword());
    }

    public static void saveUserSecret(LoginRequest userAuth) {
        PrefHelper.setVal(PREFS_USER, userAuth);
    }

    public static LoginRequest getUserSecret() {
        return PrefHelper.getObjectVal(PREFS_USER, LoginRequest.class);
    }

    public static void removeUserSecret() {
        PrefHelper.removeKey(PREFS_USER);
        PrefHelper.removeKey(PREF_COOKIES);
    }

}
