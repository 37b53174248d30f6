/*
 * Collects a name, phone and address, checks them along with a consent checkbox, and posts a
 * refund request for either a ticket or an insurance policy. A caller builds the launch intent
 * with createIntent, and onCreate reads those extras back before setupView wires the submit button
 * and labels the screen for the chosen type. Submitting runs validateForm, then either one of the
 * two send methods or showErrors. Each send method shows a non-cancellable progress dialog and
 * enqueues an asynchronous call carrying the user's CSRF token. On HTTP 200 the screen sets
 * RESULT_OK and closes; any other code or a network failure shows an error toast and leaves the
 * form open for another try.
 */
package org.norvitia.buspay.ui.refund

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonElement
import org.norvitia.buspay.App
import org.norvitia.buspay.R
import org.norvitia.buspay.api.Drupal.DrupalApi
import org.norvitia.buspay.api.Drupal.model.RefundRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefundActivity : AppCompatActivity() {

    /**
     * Compared against TYPE_INSURANCE and TYPE_TICKET. Any other value leaves the screen
     * unlabelled, and the submit button then does nothing after validation passes.
     */
    private var type: String? = null
    /**
     * Used only to format the screen title and never sent to the server.
     */
    private var number: String? = null
    /**
     * Passed as the identifier to both refund endpoints.
     */
    private var ticketId: String? = null
    /**
     * Created in setupView, shown before each request and dismissed in every callback.
     */
    private var progressDialog: ProgressDialog? = null

    private val TAG = "RefundActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)

        ticketId = intent.getStringExtra(extraId)
        type = intent.getStringExtra(extraType)
        number = intent.getStringExtra(extraNumber)

        // finish only schedules the close, so onCreate still runs setupView, and the setup code
        // must cope with a null type. A missing number is not checked here and is simply formatted
        // into the title.
        if(ticketId == null || type == null) {
            finish()
        }

        setupView()
    }

    private fun setupView() {
        findViewById<ImageView>(R.id.refund_view_back_btn).setOnClickListener {
            finish()
        }

        // A valid form is sent by type; an invalid one only gets its errors marked, and nothing
        // goes over the network.
        findViewById<Button>(R.id.do_refund).setOnClickListener {
            if(validateForm()) {
                if(type == TYPE_INSURANCE) {
                    sendInsuranceRequest()
                } else if(type == TYPE_TICKET) {
                    sendTicketRequest()
                }
            } else {
                showErrors()
            }
        }

        // Built once and reused by both send methods. Because it cannot be cancelled, the back
        // button cannot close it, so only a callback ends the wait.
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.wait_minute))
            isIndeterminate = true
            setCancelable(false)
        }

        if(type == TYPE_INSURANCE) {
            findViewById<TextView>(R.id.refund_title).text = getString(R.string.policy_number, number)
            findViewById<TextView>(R.id.refund_insurance_hint).visibility = View.VISIBLE

            findViewById<Button>(R.id.do_refund).text = getString(R.string.refund_insurance)
        } else if(type == TYPE_TICKET) {
            findViewById<TextView>(R.id.refund_title).text = getString(R.string.ticket_number, number)
            findViewById<TextView>(R.id.refund_ticket_hint).visibility = View.VISIBLE

            findViewById<Button>(R.id.do_refund).text = getString(R.string.refund_ticket)
        }
    }

    private fun sendTicketRequest() {
        progressDialog?.show()

        // The fields are read at tap time, so the request carries whatever validateForm has just
        // accepted.
        val fio = findViewById<TextInputEditText>(R.id.refund_fio).text.toString()
        val phone = findViewById<TextInputEditText>(R.id.refund_phone).text.toString()
        val address = findViewById<TextInputEditText>(R.id.refund_address).text.toString()

        val model = RefundRequest(fio, phone, address)

        DrupalApi.getInstance()
                .service
                .refundTicket(ticketId, App.userAuthData.csrfToken, model)
                .enqueue(object : Callback<JsonElement> {
                    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                        // The dialog cannot be cancelled, so dismissing it on every outcome is what
                        // gives the screen back to the user.
                        progressDialog?.dismiss()
                        // Only an exact 200 counts as success. For example, a 201 or 204 reply
                        // falls into the error branch and the form stays open.
                        if(response.code() == 200) {
                            Toast.makeText(this@RefundActivity, R.string.request_for_refund_confirm, Toast.LENGTH_LONG)
                                    .show()
                            // Lets a screen that launched this one for a result know that the
                            // refund was filed before this screen closes.
                            setResult(Activity.RESULT_OK)
                            finish()

                        } else {
                            Toast.makeText(this@RefundActivity, R.string.error_occurred, Toast.LENGTH_LONG)
                                    .show()
                        }
                    }

                    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                        progressDialog?.dismiss()
                        Toast.makeText(this@RefundActivity, R.string.error_occurred, Toast.LENGTH_LONG)
                                .show()
                    }
                })
    }

    /**
     * This mirrors sendTicketRequest, with the same body and the same outcome handling, but it
     * calls the insurance endpoint.
     */
    private fun sendInsuranceRequest() {
        progressDialog?.show()

        val fio = findViewById<TextInputEditText>(R.id.refund_fio).text.toString()
        val phone = findViewById<TextInputEditText>(R.id.refund_phone).text.toString()
        val address = findViewById<TextInputEditText>(R.id.refund_address).text.toString()

        val model = RefundRequest(fio, phone, address)
        DrupalApi.getInstance()
                .service
                .refundInsurance(ticketId, App.userAuthData.csrfToken, model)
                .enqueue(object : Callback<JsonElement> {
                    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                        progressDialog?.dismiss()
                        if(response.code() == 200) {
                            Toast.makeText(this@RefundActivity, R.string.request_for_refund_confirm, Toast.LENGTH_LONG)
                                    .show()
                            setResult(Activity.RESULT_OK)
                            finish()

                        } else {
                            Toast.makeText(this@RefundActivity, R.string.error_occurred, Toast.LENGTH_LONG)
                                    .show()
                        }
                    }

                    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                        progressDialog?.dismiss()
                        Toast.makeText(this@RefundActivity, R.string.error_occurred, Toast.LENGTH_LONG)
                                .show()
                    }
                })
    }

    private fun validateForm(): Boolean {
        val fio = findViewById<TextInputEditText>(R.id.refund_fio).text.toString()
        val phone = findViewById<TextInputEditText>(R.id.refund_phone).text.toString()
        val address = findViewById<TextInputEditText>(R.id.refund_address).text.toString()
        // The consent box is required for both refund types, not only for insurance.
        val isInsuranceDenial = findViewById<CheckBox>(R.id.insurance_denial).isChecked

        // Nothing is trimmed, so a field holding only spaces, such as "  ", counts as filled and
        // passes.
        return fio.isNotEmpty() && phone.isNotEmpty() && address.isNotEmpty() && isInsuranceDenial
    }

    /**
     * Marks what validateForm rejects: each empty field and an unchecked consent box.
     */
    private fun showErrors() {
        val errorText = getString(R.string.error)
        // Pairs each input with its wrapping TextInputLayout, since the error is shown on the
        // layout rather than on the field.
        val fields = arrayOf(R.id.refund_fio to R.id.refund_fio_til, R.id.refund_phone to R.id.refund_phone_til,
                R.id.refund_address to R.id.refund_address_til)
        for ((field, layout) in fields) {
            val isEmpty = findViewById<TextInputEditText>(field).text.toString().isEmpty()
            // Passing null clears an earlier mark, so a field fixed since the last failed submit
            // loses its error.
            findViewById<TextInputLayout>(layout).setError(if (isEmpty) errorText else null)
        }
        val consent = findViewById<CheckBox>(R.id.insurance_denial)
        consent.setError(if (consent.isChecked) null else errorText)
    }

    companion object {

        /**
         * These keys are private, so code outside this class builds a matching intent through
         * createIntent.
         */
        private const val extraType = "refund_type"
        private const val extraId = "ticket_id"
        private const val extraNumber = "number"

        const val TYPE_INSURANCE = "insurance"
        const val TYPE_TICKET = "ticket"

        /**
         * The id becomes ticketId for the request, and the number appears only in the title; type
         * should be TYPE_INSURANCE or TYPE_TICKET.
         */
        fun createIntent(context: Context, type: String, id: String, number: String): Intent {
            return Intent(context, RefundActivity::class.java).apply {
                putExtra(extraId, id)
                putExtra(extraType, type)
                putExtra(extraNumber, number)
            }
        }
    }
}
