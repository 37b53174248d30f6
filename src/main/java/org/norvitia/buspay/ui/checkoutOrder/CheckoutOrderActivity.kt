/*
 * A checkout screen for a list of races passed in an intent extra, acting as the view for
 * CheckoutOrderPresenter and leaving decisions to it. onCreate reads the races, builds the
 * presenter and the "to" and "back" passenger adapters, and wires clicks in setupView. Only after
 * that does it call presenter.onViewCreated. The presenter then drives the screen through the
 * contract methods, which toggle blocks, set the route text, price and passenger lists, and open
 * auth, ticket and payment screens. Results from those screens and adapter row clicks are passed
 * straight back to the presenter.
 */
package org.norvitia.buspay.ui.checkoutOrder

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.TaskStackBuilder
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_checkout_order.*

import org.norvitia.buspay.R
import org.norvitia.buspay.adapter.CheckoutPassengerAdapter
import org.norvitia.buspay.api.model.Race
import org.norvitia.buspay.model.CheckoutOrderTicket
import org.norvitia.buspay.model.CheckoutPassenger
import org.norvitia.buspay.ui.Auth.AuthActivity
import org.norvitia.buspay.ui.Browser.BrowserActivity
import org.norvitia.buspay.ui.MainActivity
import org.norvitia.buspay.ui.StaticViewer.StaticViewerActivity
import org.norvitia.buspay.ui.addTicket.AddTicketActivity

class CheckoutOrderActivity : AppCompatActivity(), CheckoutOrderContract.View,
    CheckoutPassengerAdapter.Listener {

    /**
     * Assigned in onCreate before setupView, so every click lambda wired there finds it
     * initialized when it fires.
     */
    private lateinit var presenter: CheckoutOrderContract.Presenter

    /**
     * Blocking, non-cancelable dialog driven by toggleProgressDialog, separate from the inline
     * progress_layout driven by toggleProgress.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Both adapters start empty and get their rows only from setPassengersTo and
     * setPassengersBack; each reports row clicks to this activity as its listener.
     */
    private lateinit var ticketsToAdapter: CheckoutPassengerAdapter
    private lateinit var ticketsBackAdapter: CheckoutPassengerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_order)

        // Without the extra there is nothing to check out, so the screen closes; returning here
        // also avoids casting null to a non-null list below.
        if (intent.getSerializableExtra(extraRaces) == null) {
            finish()
            return
        }

        // The cast is unchecked: the element type is not verified, so a wrong element would fail
        // only when it is used as a Race.
        @Suppress("UNCHECKED_CAST")
        val races = intent.getSerializableExtra(extraRaces) as ArrayList<Race>

        // onViewCreated is deferred to the end of onCreate so the adapters and views it may update
        // already exist.
        presenter = CheckoutOrderPresenter(this, races)

        ticketsToAdapter = CheckoutPassengerAdapter(this, arrayListOf())
        ticketsToAdapter.setListener(this)

        ticketsBackAdapter = CheckoutPassengerAdapter(this, arrayListOf())
        ticketsBackAdapter.setListener(this)

        setupView()
        presenter.onViewCreated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupView() {
        // The dialog is built once here and reused by every toggleProgressDialog call.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.wait_minute))
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)

        // Checkout blocks start hidden; the presenter reveals them through toggleCheckoutInfo, the
        // passenger setters and toggleAddTicketButton once data is known.
        insurance_block.visibility = View.GONE
        privacy_policy.visibility = View.GONE
        buy_button.visibility = View.GONE
        checkout_tickets_to_header.visibility = View.GONE
        checkout_tickets_back_header.visibility = View.GONE
        checkout_add_ticket_button.visibility = View.GONE

        // Back closes the screen directly without asking the presenter.
        checkout_back_button.setOnClickListener { finish() }

        checkout_auth_button.setOnClickListener { presenter.onAuthButtonClick() }
        checkout_add_ticket_button.setOnClickListener { presenter.onAddTicketClick() }
        insurance_policy.setOnClickListener { presenter.onInsurancePolicyClick() }
        passengers_convention.setOnClickListener { presenter.onConventionClick() }
        passengers_privacy_policy.setOnClickListener { presenter.onPrivacyPolicyClick() }

        buy_button.setOnClickListener { presenter.onBuyClick() }

        // Fixed size tells RecyclerView that adapter changes do not alter the list's own size.
        checkout_ticket_to_list.setHasFixedSize(true)
        checkout_ticket_to_list.layoutManager = LinearLayoutManager(this)
        checkout_ticket_to_list.adapter = ticketsToAdapter

        checkout_ticket_back_list.setHasFixedSize(true)
        checkout_ticket_back_list.layoutManager = LinearLayoutManager(this)
        checkout_ticket_back_list.adapter = ticketsBackAdapter
    }

    override fun setRaceToInfo(title: String, subtitle: String) {
        route_to_title.text = title
        route_to_subtitle.text = subtitle
    }

    override fun setRaceBackInfo(title: String, subtitle: String) {
        route_back_title.text = title
        route_back_subtitle.text = subtitle
    }

    override fun toggleAuthBlock(isShow: Boolean) {
        checkout_auth_block.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun toggleAddTicketButton(isShow: Boolean) {
        checkout_add_ticket_button.visibility = if (isShow) View.VISIBLE else View.GONE

        // Alpha is reset and faded to 1 on every call, including when hiding, where the view is
        // already gone.
        checkout_add_ticket_button.alpha = 0f
        checkout_add_ticket_button.animate().alpha(1f)
    }

    override fun toggleProgress(isShow: Boolean) {
        progress_layout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun toggleProgressDialog(isShow: Boolean) {
        if (isShow) progressDialog.show()
        else progressDialog.hide()
    }

    override fun hideRaceBackInfo() {
        race_back_info_ll.visibility = View.GONE
    }

    override fun hideForEmptyPassengers() {
        insurance_block.visibility = View.GONE
        privacy_policy.visibility = View.GONE
        line_if_has_back.visibility = View.GONE
        race_title_back.visibility = View.GONE
        race_back_line.visibility = View.GONE
        checkout_tickets_to_header.visibility = View.GONE
        checkout_tickets_back_header.visibility = View.GONE
    }

    override fun toggleCheckoutInfo(isShow: Boolean) {
        val setVisibility = if (isShow) View.VISIBLE else View.GONE

        insurance_block.visibility = setVisibility
        privacy_policy.visibility = setVisibility
        buy_button.visibility = setVisibility
    }

    override fun setPrice(price: String) {
        // The price string fills the placeholder in the buy_for resource, so "250" becomes that
        // text with 250 inserted.
        buy_button.text = getString(R.string.buy_for, price)
    }

    override fun openPayment(url: String) {
        // The history screen stays below the payment page in the back stack
        val intent = MainActivity.createIntent(this, R.id.nav_history)
        // If MainActivity is already in the task, activities above it are cleared rather than
        // stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // TaskStackBuilder starts the intents as a fresh task: the main screen on history, then
        // any declared parents of the browser, then the browser itself. Back from payment
        // therefore leads to history, not to this checkout.
        TaskStackBuilder.create(this)
            .addNextIntent(intent)
            .addNextIntentWithParentStack(BrowserActivity.createIntent(this, url))
            .startActivities()
    }

    override fun openAuth(requestCode: Int) {
        // The presenter picks requestCode and receives the result through onActivityResult.
        startActivityForResult(AuthActivity.createIntent(this), requestCode)
    }

    override fun openAddTicket(races: ArrayList<Race>, requestCode: Int) {
        startActivityForResult(AddTicketActivity.createIntent(this, races), requestCode)
    }

    override fun openEditTicket(
        races: ArrayList<Race>,
        requestCode: Int,
        passenger: CheckoutPassenger
    ) {
        // The same add-ticket screen, opened with an existing passenger to edit.
        startActivityForResult(AddTicketActivity.createIntent(this, races, passenger), requestCode)
    }

    override fun openDocViewer(slug: String, titleId: Int) {
        // The title resource is resolved to text here because the viewer intent takes a string.
        startActivity(StaticViewerActivity.createIntent(this, slug, getString(titleId)))
    }

    override fun openExternalBrowser(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showErrorToast() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show()
    }

    override fun setPassengersTo(passengers: ArrayList<CheckoutOrderTicket>) {
        // The header becomes visible whenever a list is set, even an empty one;
        // notifyDataSetChanged redraws every row.
        checkout_tickets_to_header.visibility = View.VISIBLE
        ticketsToAdapter.setData(passengers)
        ticketsToAdapter.notifyDataSetChanged()
    }

    override fun setPassengersBack(passengers: ArrayList<CheckoutOrderTicket>) {
        checkout_tickets_back_header.visibility = View.VISIBLE
        line_if_has_back.visibility = View.VISIBLE
        race_title_back.visibility = View.VISIBLE
        race_back_line.visibility = View.GONE
        ticketsBackAdapter.setData(passengers)
        ticketsBackAdapter.notifyDataSetChanged()
    }

    /**
     * Only the row position reaches the presenter; the adapter callbacks carry nothing else.
     */
    override fun onEditClick(position: Int) {
        presenter.onEditClick(position)
    }

    override fun onDeleteClick(position: Int) {
        presenter.onDeleteClick(position)
    }

    override fun onInsuranceClick(position: Int, checked: Boolean) {
        presenter.onInsuranceClick(position, checked)
    }

    companion object {
        /**
         * Key shared by createIntent for writing and onCreate for reading the races.
         */
        private const val extraRaces = "checkout_races"

        fun createIntent(context: Context, races: ArrayList<Race>): Intent {
            val intent = Intent(context, CheckoutOrderActivity::class.java)
            // The list is stored as a Serializable extra, which onCreate casts back to
            // ArrayList<Race>.
            intent.putExtra(extraRaces, races)
            return intent
        }
    }
}
