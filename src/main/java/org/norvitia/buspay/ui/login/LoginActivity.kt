/*
 * Runs the phone-and-password sign-in screen and its password-restore flow. The login button reads
 * a normalized phone number and a password, then sends them through AuthHelper. On success it
 * stores the credentials and auth data in App and finishes with RESULT_OK. Restore sends the login
 * to the password endpoint, asks for the code received, sends that code back as the password, and
 * then runs the same login request with it. One shared progress dialog is shown before every
 * request and cancelled in every callback.
 */
package org.norvitia.buspay.ui.login

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import org.norvitia.buspay.App
import org.norvitia.buspay.R
import org.norvitia.buspay.api.Drupal.DrupalApi
import org.norvitia.buspay.api.Drupal.model.LoginRequest
import org.norvitia.buspay.api.Drupal.model.LoginResponse
import org.norvitia.buspay.api.Drupal.model.PasswordRequest
import org.norvitia.buspay.api.Drupal.model.PasswordResponse
import org.norvitia.buspay.helpers.AuthHelper

import retrofit2.Call
import retrofit2.Response

class LoginActivity: AppCompatActivity() {
    companion object {
        /**
         * Builds an explicit intent for this screen; a caller that starts it for a result gets
         * RESULT_OK only after a successful login.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    /**
     * Created in setupView and shared by all requests; the safe calls make it a no-op if used
     * before setup.
     */
    private var progressDialog: ProgressDialog? = null
    private val TAG = "LoginActivity"
    /**
     * Sent in every PasswordRequest, in both the restore step and the confirm step.
     */
    private val AUTH_KEY = "YOUR_AUTH_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        setupView()
    }

    private fun setupView() {
        // The dialog cannot be cancelled and shows no progress value, so the user stays blocked
        // until a callback cancels it.
        progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(getString(R.string.wait_second))
        progressDialog?.setCancelable(false)
        progressDialog?.setIndeterminate(true)

        findViewById<ImageView>(R.id.auth_close_btn).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.auth_login_btn).setOnClickListener {
            val login = getLogin()
            val pass = findViewById<TextInputEditText>(R.id.auth_pass_input).text.toString()

            // If either field is empty, nothing happens and no message is shown. The stored secret
            // is removed first, so a failed attempt leaves no saved credentials behind.
            if (!login.isEmpty() && !pass.isEmpty()) {
                App.removeUserSecret()
                requestLogin(login, pass)
            }
        }

        findViewById<TextView>(R.id.auth_get_pass_btn).setOnClickListener {
            val login = getLogin()
            // An empty login aborts silently; otherwise any stored secret is dropped before the
            // restore request starts.
            if (login.isEmpty()) return@setOnClickListener
            App.removeUserSecret()
            requestRestorePassword(login)
        }
    }

    // Normalizes the phone number: strips '+' and turns a leading 8 into 7
    private fun getLogin(): String {
        val loginInputText = findViewById<TextInputEditText>(R.id.auth_login_input)
        var login = loginInputText.text.toString()

        if (login.isEmpty()) return login

        // A leading '+' removes every '+' in the input. The leading-8 check runs afterwards, so
        // "+79991234567" becomes "79991234567", and both "89991234567" and "+89991234567" become
        // "79991234567".
        val firstChar = login.substring(0, 1)
        if (firstChar == "+") {
            login = login.replace("+", "")
        }

        val leadingDigit = login.take(1)
        if (leadingDigit == "8") {
            login = "7${login.substring(1)}"
        }

        // Writes the normalized value back into the field, so "+89991234567" is shown as
        // "79991234567" and a second press sends the same text.
        findViewById<TextInputEditText>(R.id.auth_login_input).setText(login)

        return login
    }

    private fun requestLogin(username: String, password: String) {
        progressDialog?.show()

        // A new helper is made for each attempt, and its listener is set before login() so the
        // result reaches this screen.
        val helper = AuthHelper()
        helper.setAuthListener(object : AuthHelper.AuthListener {
            override fun onSuccess(loginResponse: LoginResponse) {
                progressDialog?.cancel()
                // Credentials are saved only here, after the server accepted them, together with
                // the returned auth data.
                App.saveUserSecret(LoginRequest(username, password))
                App.userAuthData = loginResponse

                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(errorDescription: String) {
                progressDialog?.cancel()
                App.removeUserSecret()
                App.userAuthData = null

                // If the helper gives an empty description, the generic error string is shown
                // instead.
                var description = errorDescription
                if (description.isEmpty()) description = getString(R.string.error_occurred)
                Toast.makeText(this@LoginActivity, description, Toast.LENGTH_LONG).show()
            }
        })
        helper.login(username, password)
    }

    private fun requestRestorePassword(login: String) {
        progressDialog?.show()

        // This two-argument request carries only the login and the key, which starts the restore
        // step.
        val restoreRequest = PasswordRequest(login, AUTH_KEY)

        DrupalApi.getInstance().clearCookie()
        val api = DrupalApi.getInstance()
        api.service.restorePassword(restoreRequest).enqueue(object : retrofit2.Callback<PasswordResponse> {
            override fun onResponse(call: Call<PasswordResponse>, response: Response<PasswordResponse>) {
                progressDialog?.cancel()

                // Only HTTP 200 with a parsed body is examined further; any other status shows the
                // generic error toast.
                if (response.code() == 200 && response.body() != null) {
                    // If success is true, the user is told a code was sent and is prompted to
                    // enter it.
                    if (response.body()!!.success!!) {
                        showToast(getString(R.string.enter_sended_password))
                        showRestoreConfirmDialog(login)

                    } else if (response.body()!!.errors.size > 0) {
                        val error = response.body()!!.errors[0]

                        if (error.id == "406") {
                            Log.d("bzz", "not found user")
                        }

                    } else {
                        Log.d("bzz", "restorePassword 1 HTTP ERROR")
                        showToast(getString(R.string.error_occurred))
                    }

                } else {
                    Log.d("bzz", "restorePassword 2 HTTP ERROR")
                    showToast(getString(R.string.error_occurred))
                }
            }

            override fun onFailure(call: Call<PasswordResponse>, t: Throwable) {
                progressDialog?.cancel()
                Log.d("bzz", t.localizedMessage ?: "err")
                showToast(getString(R.string.error_occurred))
            }
        })
    }

    private fun requestConfirmPassword(login: String, password: String) {
        progressDialog?.show()

        // The code typed into the dialog is passed as the password, using the three-argument
        // request form on the same endpoint as the restore step.
        val confirmPasswordRequest = PasswordRequest(login, password, AUTH_KEY)

        val api = DrupalApi.getInstance()
        api.service.restorePassword(confirmPasswordRequest).enqueue(object : retrofit2.Callback<PasswordResponse> {
            override fun onResponse(call: Call<PasswordResponse>, response: Response<PasswordResponse>) {
                progressDialog?.cancel()

                if (response.code() == 200 && response.body() != null) {
                    DrupalApi.getInstance().clearCookie()
                    // If confirmation succeeds, the code itself is used as the password for login,
                    // so success there finishes this screen with RESULT_OK.
                    requestLogin(login, password)

                } else {
                    Log.d("bzz", "restorePassword 2 HTTP ERROR")
                    showToast(getString(R.string.error_occurred))
                }
            }

            override fun onFailure(call: Call<PasswordResponse>, t: Throwable) {
                progressDialog?.cancel()
                DrupalApi.getInstance().clearCookie()
                requestLogin(login, password)
                Log.d("bzz", t.localizedMessage ?: "err")
                showToast(getString(R.string.error_occurred))
            }
        })
    }

    private fun showRestoreConfirmDialog(login: String) {
        val input = EditText(this)
        input.hint = getString(R.string.confirm_code)
        // Limits the keyboard to numbers; the value is still read as plain text when OK is
        // pressed.
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        input.setLines(1)

        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        val containerLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // setMargins takes raw pixels, so the 24 side margins do not scale with screen density.
        containerLayoutParams.setMargins(24, 0, 24, 0)
        container.addView(input, containerLayoutParams)

        AlertDialog.Builder(this)
                .setMessage(getString(R.string.enter_sended_code))
                .setView(container)
                .setPositiveButton("OK") { _, _ ->
                    val code = input.text.toString()
                    // The code is not checked for emptiness here; whatever was typed goes straight
                    // to the confirm request.
                    requestConfirmPassword(login, code)
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                }
                .show()
    }

    /**
     * Restore-flow messages use this short toast, while login failures use a long toast.
     */
    private fun showToast(message: String) {
        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
    }
}
