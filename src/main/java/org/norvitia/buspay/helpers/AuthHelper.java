/*
 * Drives login against the server through Retrofit calls that all run asynchronously. authUser
 * drops the stored user secret and clears cookies, requests a token, and only once that answers
 * with a body calls login, which sends the credentials and reports the outcome to the AuthListener
 * held in a field. getToken fetches the token alone for a TokenListener, logout sends a logout and
 * ignores its result, and reLogin chains logout then login. Each request method looks up the
 * service from the DrupalApi singleton again and stores it in the shared service field.
 */
package org.norvitia.buspay.helpers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.norvitia.buspay.App;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.DrupalService;
import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.api.Drupal.model.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthHelper {

    private static final String TAG = "bzz AuthHelper";
    private DrupalService service;
    /**
     * Read inside the callbacks when a response arrives, not when the request starts, so replacing
     * it in between redirects the result; while it is null, results are dropped.
     */
    public AuthListener authListener;

    /**
     * The listener is stored before the request starts so the callbacks of authUser and login can
     * see it.
     */
    public void authUser(String username, String password, AuthListener listener){
        this.authListener = listener;
        authUser(username, password);
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Unlike authUser, a response without a body still counts as success with an empty token; only
     * an unreadable body or a failed call reports onFailed, always with an empty message.
     */
    public void getToken(final TokenListener listener){

        service = DrupalApi.getInstance().getService();

        service.getToken().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    String token = "";

                    if (response.body() != null) {
                        // string() reads the whole body and may throw IOException, which is why
                        // the try block is here.
                        token = response.body().string();
                        Log.d(TAG, "token received");
                    } else {
                        Log.d(TAG, "token empty");
                    }

                    if(listener != null){
                        listener.onSuccess(token);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if(listener != null){
                        listener.onFailed("");
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onFailed("");
                }
            }
        });

    }

    /**
     * Clears the stored user secret and cookies before any request, then fetches a token. Only a
     * response with a body goes on to login; any other reports onFailed.
     */
    public void authUser(final String username, final String password) {

        Log.d(TAG, "username: " + username);

        // Both clearing steps run before the token request is queued.
        App.removeUserSecret();

        DrupalApi.getInstance().clearCookie();

        service = DrupalApi.getInstance().getService();

        service.getToken().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.body() != null) {
                        String token = response.body().string();
                        Log.d(TAG, "token received");
                        // login reports through the same authListener, so the caller hears the
                        // final result from login, not from this step.
                        login(username, password);
                    } else {
                        Log.d(TAG, "token empty");
                        if (authListener != null) {
                            authListener.onFailed("");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (authListener != null) {
                        authListener.onFailed("");
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (authListener != null) {
                    authListener.onFailed("");
                }

            }
        });
    }

    public void login(String username, String password){
        LoginRequest loginRequest = new LoginRequest(username, password);

        // Cleared again here because login can also be called directly, as reLogin does, without
        // passing through authUser.
        DrupalApi.getInstance().clearCookie();

        service = DrupalApi.getInstance().getService();
        service.login(loginRequest).enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Gson gson = new Gson();
                DefaultResponse defaultResponse;
                LoginResponse loginResponse;

                try {

                    // Only HTTP 200 counts as success; any other code, including other 2xx codes,
                    // takes the error branch.
                    if (response.code() == 200) {

                        // Retrofit already returned the body as a JsonElement, so Gson maps that
                        // tree onto LoginResponse without reparsing text.
                        loginResponse = gson.fromJson(response.body(), LoginResponse.class);

                        if (authListener != null) {
                            authListener.onSuccess(loginResponse);
                        }

                        Log.d(TAG, "success");

                    } else {

                        String errorMessage = "";

                        if (response.errorBody() != null) {

                            String errorResponse = response.errorBody().string();
                            // The message passed to onFailed is taken from the first entry of the
                            // server's error list; an empty body or list leaves it empty.
                            defaultResponse = gson.fromJson(errorResponse, DefaultResponse.class);

                            if (defaultResponse != null && defaultResponse.getErrors() != null
                                    && !defaultResponse.getErrors().isEmpty() && defaultResponse.getErrors().get(0) != null) {
                                Log.d(TAG, defaultResponse.getErrors().get(0).getMessage());
                                errorMessage = defaultResponse.getErrors().get(0).getMessage();
                            }

                        } else {
                            Log.d(TAG, "empty error body");
                        }

                        // A non-200 answer always ends in onFailed, carrying the server's message
                        // or an empty string.
                        if (authListener != null) {
                            authListener.onFailed(errorMessage);
                        } else {
                            Log.d(TAG, "empty authListener");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    Log.d(TAG, "JsonSyntaxException");
                    if (authListener != null) {
                        authListener.onFailed("");
                    }
                } catch (IOException e) {
                    Log.d(TAG, "IOException");
                    if (authListener != null) {
                        authListener.onFailed("");
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" so the log call gets a
                // non-null string.
                Log.d(TAG, String.valueOf(t.getLocalizedMessage()));
                if (authListener != null) {
                    authListener.onFailed("");
                }

            }
        });
    }

    /**
     * Neither callback does anything, so no listener ever learns the result.
     */
    public void logout(){
        DrupalApi.getInstance().getService().logout().enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Login starts once the logout call gets any HTTP response, error codes included; if the
     * logout call itself fails, login never runs and no listener is notified.
     */
    public void reLogin(final String username, final String password){
        DrupalApi.getInstance().getService().logout().enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                login(username, password);
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
            }
        });
    }


    /**
     * Login outcome; onFailed carries the server's first error message only for a non-200 login
     * answer with a readable error, and an empty string otherwise.
     */
    public interface AuthListener {
        void onSuccess(LoginResponse loginResponse);
        void onFailed(String message);
    }

    /**
     * Token outcome for getToken; onFailed always receives an empty string.
     */
    public interface TokenListener {
        void onSuccess(String token);
        void onFailed(String message);
    }
}
