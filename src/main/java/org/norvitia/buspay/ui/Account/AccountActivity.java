/*
 * Shows and edits the signed-in user's profile. onCreate checks App.userAuthData: with no user
 * only the placeholder shows, otherwise fetchData starts with the current uid. fetchData fills
 * profileResponse and the fields through setData, or switches to the error panel, whose retry
 * button runs fetchData again. save normalizes the phone, checks that the two password fields
 * match and patches the profile with the uid and CSRF token. When a new password is saved, it also
 * replaces the stored sign-in secret through App.saveUserSecret.
 */
package org.norvitia.buspay.ui.Account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.api.Drupal.model.ProfileRequest;
import org.norvitia.buspay.api.Drupal.model.ProfileResponse;
import org.norvitia.buspay.helpers.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends AppCompatActivity {

    /**
     * The three containers are switched together by toggleView and showError, so that either the
     * placeholder or the form is visible at any one time.
     */
    @BindView(R.id.profile_placeholder) LinearLayout profilePlaceholderView;
    @BindView(R.id.profile_error) LinearLayout profileError;
    @BindView(R.id.form_layout) ScrollView formLayoutView;

    @BindView(R.id.profile_login) TextView loginView;
    @BindView(R.id.profile_email) EditText emailView;
    @BindView(R.id.profile_phone) EditText phoneView;
    @BindView(R.id.new_password) EditText newPasswordView;
    @BindView(R.id.new_password_repeat) EditText newPasswordRepeatView;

    /**
     * Last profile parsed by fetchData. It stays null until a 200 reply arrives, and setData does
     * nothing while it is null.
     */
    private ProfileResponse profileResponse;

    /**
     * The intent carries no extras; the user comes from App.userAuthData.
     */
    public static Intent createIntent(Context c) {
        return new Intent(c, AccountActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // With no signed-in user no request is made and only the placeholder shows. retry also
        // does nothing in this state.
        if (App.userAuthData == null) {
            toggleView(false);
        } else {
            fetchData(App.userAuthData.getCurrentUser().getUid());
            // The form shows at once, with empty fields, until the reply to fetchData fills them
            // or swaps in the error panel.
            toggleView(true);
        }
    }

    @OnClick(R.id.profile_back_button) void do_back() {
        finish();
    }

    /**
     * Runs from the error panel's retry button. It does nothing when no user is signed in.
     */
    @OnClick(R.id.profile_do_retry) void retry() {
        if (App.userAuthData != null) {
            fetchData(App.userAuthData.getCurrentUser().getUid());
        }
    }

    /**
     * Reads App.userAuthData with no null check, so it must run only while a user is signed in.
     */
    @OnClick(R.id.do_save) void save() {
        String new_password = newPasswordView.getText().toString();
        final String new_password_repeat = newPasswordRepeatView.getText().toString();
        final String email = emailView.getText().toString();
        String phone = phoneView.getText().toString();

        // Strip a leading "+" and turn a leading "8" into the "7" country code
        if (phone.startsWith("+")) {
            // replace removes every "+", not only the first: "+7 900+1" becomes "7 9001".
            phone = phone.replace("+", "");
        }
        // Example: "89001234567" becomes "79001234567". A number that already starts with "7" is
        // left unchanged.
        if (phone.startsWith("8")) {
            phone = "7" + phone.substring(1);
        }
        // The field is rewritten with the normalized number before the request, so the user sees
        // the value that is sent.
        phoneView.setText(phone);

        final String finalNewPass;
        // If both fields are empty, an empty string is sent and the password does not change. If
        // either field has text, the two must be equal, otherwise a toast shows and nothing is
        // sent.
        if (new_password.length() > 0 || new_password_repeat.length() > 0) {
            if (!new_password.equals(new_password_repeat)) {
                Toast.makeText(this, getString(R.string.passwords_not_match), Toast.LENGTH_SHORT).show();
                return;
            }
            finalNewPass = new_password;
        } else {
            finalNewPass = "";
        }
        AppHelper.hideKeyboard(this);

        ProfileRequest profileRequest = new ProfileRequest(email, phone, finalNewPass);

        DrupalApi.getInstance().getService().patchProfile(
                App.userAuthData.getCurrentUser().getUid(),
                App.userAuthData.getCsrfToken(),
                profileRequest
        ).enqueue(new Callback<ProfileResponse>() {
            @Override public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // Only status 200 counts as saved; any other status shows the generic error.
                if (response.code() == 200) {
                    showToast(getString(R.string.profile_saved));
                    // The stored secret is replaced, with the email as the login, only when a new
                    // password was sent.
                    if (finalNewPass.length() > 0) {
                        App.saveUserSecret(new LoginRequest(email, finalNewPass));
                    }
                } else {
                    showToast(getString(R.string.error_occurred));
                }
            }

            @Override public void onFailure(Call<ProfileResponse> call, Throwable t) {
                showToast(getString(R.string.error_occurred));
            }
        });
    }
    
    /**
     * Fetches the profile as raw JSON and parses it with Gson here. Malformed JSON therefore ends
     * in the JsonSyntaxException branch below, not in onFailure.
     */
    private void fetchData(Integer userId) {
        DrupalApi.getInstance().getService().profile(userId).enqueue(new Callback<JsonElement>() {
            @Override public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Gson gson = new Gson();
                try {
                    // A non-200 reply with no error body falls through with no change to the
                    // views.
                    if (response.code() == 200) {
                        profileResponse = gson.fromJson(response.body(), ProfileResponse.class);
                        Log.d("bzz profile", profileResponse.getUuid());
                        setData();
                        toggleView(true);
                    } else if (response.errorBody() != null) {
                        // errorBody().string() can throw IOException, which is caught below.
                        DefaultResponse profileResponseError = gson.fromJson(response.errorBody().string(), DefaultResponse.class);
                        // Both branches show the error panel. The toast is added only when the
                        // error body has no errors list.
                        if (profileResponseError != null && profileResponseError.getErrors() != null) {
                            Log.d("bzz profile", profileResponseError.getErrors().get(0).getMessage());
                            showError();
                        } else {
                            showError();
                            showToast(getString(R.string.error_occurred));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    showError();
                    showToast(getString(R.string.error_occurred));
                } catch (IOException e) {
                    showError();
                    showToast(getString(R.string.error_occurred));
                }
            }

            @Override public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("bzz err", String.valueOf(t.getMessage()));
                showError();
                showToast(getString(R.string.error_occurred));
            }
        });
    }

    /**
     * Null profile fields are shown as empty text.
     */
    private void setData() {
        if (profileResponse == null) return;
        loginView.setText(profileResponse.getName() == null ? "" : profileResponse.getName());
        emailView.setText(profileResponse.getMail() == null ? "" : profileResponse.getMail());
        phoneView.setText(profileResponse.getPhone() == null ? "" : profileResponse.getPhone());
    }

    /**
     * Error state: the placeholder and the error panel with its retry button are visible, and the
     * form is hidden.
     */
    private void showError() {
        profileError.setVisibility(View.VISIBLE);
        profilePlaceholderView.setVisibility(View.VISIBLE);
        formLayoutView.setVisibility(View.GONE);
    }

    /**
     * true shows only the form, and false shows the placeholder without the error panel. Both
     * branches hide profileError, so a successful fetch after retry clears an earlier error.
     */
    private void toggleView(boolean mode) {
        if (mode) {
            profileError.setVisibility(View.GONE);
            profilePlaceholderView.setVisibility(View.GONE);
            formLayoutView.setVisibility(View.VISIBLE);
        } else {
            profileError.setVisibility(View.GONE);
            profilePlaceholderView.setVisibility(View.VISIBLE);
            formLayoutView.setVisibility(View.GONE);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
