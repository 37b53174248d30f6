/*
 * Signs a user in by phone number and password, and handles password restore and automatic
 * registration, both confirmed by a code. doLogin normalizes the login, clears the stored secret
 * and runs AuthHelper.authUser. On success it saves the credentials, sets App.userAuthData and
 * returns RESULT_OK. In doGetPass, the first tap, with restoreCode null, asks the server for a
 * code and opens a dialog; the entered code is stored in restoreCode and doGetPass runs again to
 * confirm it. A 406 error switches the flow to registration, which uses the same
 * request-then-confirm pattern. After either confirmation the code is put into the password field,
 * and logout followed by doLogin signs in with it.
 */
package org.norvitia.buspay.ui.Auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.api.Drupal.model.LoginResponse;
import org.norvitia.buspay.api.Drupal.model.PasswordRequest;
import org.norvitia.buspay.api.Drupal.model.PasswordResponse;
import org.norvitia.buspay.helpers.AuthHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthActivity extends AppCompatActivity {
    /**
     * Sent in every PasswordRequest, from both doGetPass and registration.
     */
    private final static String AUTH_KEY = "RESTORE_PASSWORD_SECRET_PLACEHOLDER";
    private final static String TAG = "AuthActivity";

    @BindView(R.id.auth_login_input) EditText loginInputView;
    @BindView(R.id.auth_pass_input) EditText passInputView;

    /**
     * One non-cancelable, indeterminate dialog is reused for every request, and each callback
     * cancels it.
     */
    private ProgressDialog progressDialog;
    /**
     * Code entered in the confirm dialog for a restore. When it is non-null, doGetPass confirms
     * the code instead of requesting a new one. It is reset after any 200 reply with a body, but
     * not after a failure or another status.
     */
    private String restoreCode;

    public static Intent createIntent(Context context) {
        return new Intent(context, AuthActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait_minute));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    @OnClick(R.id.auth_close_btn) void doClose() {
        finish();
    }

    /**
     * Also runs from logout's callbacks, to sign in with the code just placed in the password
     * field.
     */
    @OnClick(R.id.auth_login_btn) void doLogin() {
        String login = loginInputView.getText().toString();
        String pass = passInputView.getText().toString();
        // Empty fields do nothing. This also keeps substring(0, 1) below from failing on an empty
        // string; a login of only "+" is empty after the plus is removed.
        if (login.length() == 0 || pass.length() == 0) {
            return;
        }
        // Bring the phone number to the 7XXXXXXXXXX form
        if (login.substring(0, 1).equals("+")) {
            login = login.replace("+", "");
        }
        if (login.startsWith("8")) {
            login = "7" + login.substring(1);
        }
        login = login.replace(" ", "").trim();
        // Ten digits without a country code get a "7" prefix: "900 123 45 67" becomes "9001234567"
        // once spaces are removed, then "79001234567". A value containing other characters, such
        // as "-", keeps its form.
        if (login.matches("[0-9]+") && login.length() == 10) {
            login = "7" + login;
        }
        final String finalLogin = login;
        final String finalPass = pass;
        loginInputView.setText(login);

        // The old secret is removed before the attempt, so a failed sign-in leaves nothing stored
        // and a successful one stores the new pair.
        App.removeUserSecret();
        progressDialog.show();
        AuthHelper helper = new AuthHelper();
        helper.setAuthListener(new AuthHelper.AuthListener() {
            // The normalized login and the password are saved, and the calling screen receives
            // RESULT_OK.
            @Override public void onSuccess(LoginResponse userAuthData) {
                progressDialog.cancel();
                App.saveUserSecret(new LoginRequest(finalLogin, finalPass));
                App.userAuthData = userAuthData;
                setResult(RESULT_OK);
                finish();
            }

            @Override public void onFailed(String msg) {
                progressDialog.cancel();
                App.removeUserSecret();
                App.userAuthData = null;
                // An empty message from AuthHelper falls back to the generic error text.
                if (msg.length() <= 0) {
                    msg = getString(R.string.error_occurred);
                }
                Toast.makeText(AuthActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
        helper.authUser(login, pass);
    }

    /**
     * Uses the same login normalization as doLogin but needs no password. It runs once to request
     * a code and again, through the dialog, to confirm it.
     */
    @OnClick(R.id.auth_get_pass_btn) void doGetPass() {
        String login = loginInputView.getText().toString();
        if (login.length() == 0) return;
        if (login.substring(0, 1).equals("+")) {
            login = login.replace("+", "");
        }
        if (login.startsWith("8")) {
            login = "7" + login.substring(1);
        }
        login = login.replace(" ", "").trim();
        if (login.matches("[0-9]+") && login.length() == 10) {
            login = "7" + login;
        }
        loginInputView.setText(login);
        progressDialog.show();
        PasswordRequest passwordRequest = new PasswordRequest(login, AUTH_KEY);
        // The first request carries no code. The confirming request carries the code the user
        // entered.
        if (restoreCode != null) {
            passwordRequest.setCode(restoreCode);
        } else {
            // Cookies are cleared only on the request that asks for a code; the confirming request
            // is sent without clearing them.
            DrupalApi.getInstance().clearCookie();
        }

        DrupalApi.getInstance().getService().restorePassword(passwordRequest).enqueue(new Callback<PasswordResponse>() {
            @Override public void onResponse(Call<PasswordResponse> call, Response<PasswordResponse> response) {
                progressDialog.cancel();
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getSuccess()) {
                        showToast(getString(R.string.enter_sended_password));
                        // After a confirmed code, the code becomes the password and logout signs
                        // in again. After a first request, the dialog asks for the code.
                        if (restoreCode != null) {
                            passInputView.setText(restoreCode);
                            logout();
                        } else {
                            showConfirmDialog(true);
                        }
                        // Reset so that the next tap starts a new restore. showConfirmDialog has
                        // already returned by now, so the dialog's OK sets the code afresh.
                        restoreCode = null;
                    } else {
                        // A rejected code is dropped, so the next tap requests a new one.
                        restoreCode = null;
                        if (response.body().getErrors().size() > 0) {
                            // 406: the user is not registered yet
                            if (response.body().getErrors().get(0).getId().equals("406")) {
                                // Registration starts without a code, so on success it opens the
                                // dialog with isRestore false.
                                registration(null);
                            } else {
                                showToast(getString(R.string.error_occurred));
                            }
                        } else {
                            Log.d("bzz", "restorePassword 1 HTTP ERROR");
                            showToast(getString(R.string.error_occurred));
                        }
                    }
                } else {
                    Log.d("bzz", "restorePassword 2 HTTP ERROR");
                    showToast(getString(R.string.error_occurred));
                }
            }
            @Override public void onFailure(Call<PasswordResponse> call, Throwable t) {
                progressDialog.cancel();
                // While a code is pending, a network failure still puts the code into the password
                // field and tries to sign in; restoreCode is kept.
                if (restoreCode != null) {
                    passInputView.setText(restoreCode);
                    logout();
                } else {
                    showToast(getString(R.string.error_occurred));
                }
                Log.d("bzz", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * With a null code it asks the server for a registration code, and with a code it confirms it.
     * It reads the login field as doGetPass normalized it, and it clears cookies on every call.
     */
    void registration(final String code) {
        DrupalApi.getInstance().clearCookie();
        progressDialog.show();
        String login = loginInputView.getText().toString();
        PasswordRequest passwordRequest = new PasswordRequest(login, AUTH_KEY);
        if (code != null) {
            passwordRequest.setCode(code);
        }
        DrupalApi.getInstance().getService().autoRegistration(passwordRequest).enqueue(new Callback<PasswordResponse>() {
            @Override public void onResponse(Call<PasswordResponse> call, Response<PasswordResponse> response) {
                progressDialog.cancel();
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getSuccess()) {
                        // As with a restore: with no code the dialog opens, and a confirmed code
                        // becomes the password before signing in again.
                        if (code == null) {
                            showConfirmDialog(false);
                        } else {
                            passInputView.setText(code);
                            logout();
                        }
                    } else {
                        Log.d("bzz", "autoRegistration 1 HTTP ERROR ");
                        // The server's error details are only logged; the user sees the generic
                        // error.
                        if (response.body().getErrors().size() > 0) {
                            Log.d("bzz", "code " + response.body().getErrors().get(0).getCode() + " message " + response.body().getErrors().get(0).getMessage());
                        }
                        showToast(getString(R.string.error_occurred));
                    }
                } else {
                    Log.d("bzz", "autoRegistration 2 HTTP ERROR");
                    showToast(getString(R.string.error_occurred));
                }
            }
            @Override public void onFailure(Call<PasswordResponse> call, Throwable t) {
                progressDialog.cancel();
                Log.d("bzz", String.valueOf(t.getLocalizedMessage()));
                showToast(getString(R.string.error_occurred));
            }
        });
    }

    /**
     * Ends the server session, then calls doLogin whether the logout call succeeds or fails.
     * doLogin reads both fields, so the password field must already hold the new code.
     */
    public void logout() {
        DrupalApi.getInstance().clearCookie();
        DrupalApi.getInstance().getService().logout().enqueue(new Callback<DefaultResponse>() {
            @Override public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                doLogin();
            }

            @Override public void onFailure(Call<DefaultResponse> call, Throwable t) {
                doLogin();
                Log.d("bzz", "logout onFailure " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * isRestore decides where the entered code goes: into restoreCode followed by another
     * doGetPass, or into registration(code).
     */
    void showConfirmDialog(final boolean isRestore) {
        final EditText editText = new EditText(this);
        editText.setHint(getString(R.string.confirm_code));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setLines(1);

        LinearLayout customContainer = new LinearLayout(this);
        customContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 24 is not scaled for screen density.
        params.setMargins(24,0,24,0);
        customContainer.addView(editText, params);

        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.enter_sended_code))
                .setView(customContainer)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        String code = editText.getText().toString();
                        if (isRestore) {
                            // An empty entry is still sent as the code. Cancel does nothing;
                            // restoreCode is already null at that point, so the next tap requests
                            // a new code.
                            restoreCode = code;
                            doGetPass();
                        } else {
                            registration(code);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
