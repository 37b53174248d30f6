/*
 * Checkout screen for a single race, passed in as a Serializable extra. It keeps a list of
 * passenger tickets that it shares with CheckoutTicketAdapter, and it acts as the
 * CheckoutContract.View of a CheckoutPresenter. The presenter's set* calls fill the adapter's
 * spinners with ticket types, sexes, countries, document types, free places, insurance prices and
 * saved passengers. Each ticket change recalculates the total from the race info. Seat spinners
 * disable places already chosen on some ticket. Buying validates through the presenter, then
 * either opens login or asks for a batch reservation. openPayment opens the payment browser above
 * the main screen's history section.
 */
package org.norvitia.buspay.ui.Checkout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.CheckoutTicketAdapter;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.model.Country;
import org.norvitia.buspay.api.model.DocumentType;
import org.norvitia.buspay.api.model.FreePlace;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.api.model.RaceInfoResponse;
import org.norvitia.buspay.api.model.TicketType;
import org.norvitia.buspay.model.CheckoutPassenger;
import org.norvitia.buspay.model.KeyValue;
import org.norvitia.buspay.ui.Auth.AuthActivity;
import org.norvitia.buspay.ui.Browser.BrowserActivity;
import org.norvitia.buspay.ui.MainActivity;
import org.norvitia.buspay.ui.StaticViewer.StaticViewerActivity;

public class CheckoutActivity extends AppCompatActivity implements CheckoutContract.View {

    private static final String TAG = "CheckoutActivity";
    /**
     * Extra key under which createIntent stores the Race and onCreate reads it back.
     */
    private static final String EXTRA_RACE = "race";
    private Race race;
    private CheckoutTicketAdapter checkoutTicketAdapter;
    /**
     * This same list instance is handed to the adapter, so edits made in the adapter rows and
     * removals here are both seen by calculatePrice, addTicket and the place lookups.
     */
    private List<CheckoutPassenger> checkoutTickets = new ArrayList<>();
    private CheckoutContract.Presenter presenter;
    private RaceInfoResponse raceInfo;
    private ProgressDialog progressDialog;
    /**
     * Starts as the race's own ticket cost and is replaced by calculatePrice once race info has
     * arrived.
     */
    private double totalCost = 0;
    /**
     * Stays empty until setFreePlaceList runs, so addTicket refuses new tickets before then.
     */
    private List<FreePlace> freePlaces = new ArrayList<>();

    @BindView(R.id.route_name) TextView routeNameView;
    @BindView(R.id.route_date) TextView routeDateView;
    @BindView(R.id.buy_button) Button buyButtonView;
    @BindView(R.id.passengers_auth_block) LinearLayout authBlockView;
    @BindView(R.id.passengers_list) RecyclerView checkoutTicketRecyclerView;
    @BindView(R.id.privacy_link) TextView privacyView;
    @BindView(R.id.convention_link) TextView conventionView;
    @BindView(R.id.passengers_add_ticket_btn) TextView addTicketButton;

    public static Intent createIntent(Context context, Race race) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra(EXTRA_RACE, race);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no race there is nothing to show, so the screen closes before any view is bound and
        // before a presenter exists.
        race = (Race) getIntent().getSerializableExtra(EXTRA_RACE);

        if (race == null) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_checkout);
        ButterKnife.bind(this);

        // The presenter must exist before setupView, because setupView calls toggleAuth and
        // requestData on it.
        presenter = new CheckoutPresenter(this, race);

        // The dialog cannot be cancelled, so the user cannot dismiss it while a request runs; the
        // presenter opens and closes it through showProgress and hideProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait_minute));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        setupView();
    }

    private void setupView() {
        // The buy button stays hidden until the presenter calls showBuyButton.
        buyButtonView.setVisibility(View.GONE);

        String date = "";
        try {
            // The dispatch date is parsed as a local date-time without a zone and shown in the
            // long date style. If parsing fails, the date label stays empty.
            Date fDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", App.getLocale()).parse(race.getDispatchDate());
            date = DateFormat.getDateInstance(DateFormat.LONG).format(fDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        routeNameView.setText(String.format("%s — %s", race.getDispatchStation(), race.getArrivalStation()));
        routeDateView.setText(date);

        // If no user is logged in, the login block is shown; otherwise saved passengers are
        // requested.
        toggleAuth();

        // One blank ticket is added so the form always starts with a single passenger row.
        checkoutTickets.add(new CheckoutPassenger());
        checkoutTicketAdapter = new CheckoutTicketAdapter(this, checkoutTickets);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        checkoutTicketRecyclerView.setHasFixedSize(true);
        checkoutTicketRecyclerView.setLayoutManager(linearLayoutManager);
        checkoutTicketRecyclerView.setAdapter(checkoutTicketAdapter);
        ViewCompat.setNestedScrollingEnabled(checkoutTicketRecyclerView, false);
        // Until race info arrives, the button shows the race's base ticket cost, which is set at
        // the end of setupView.
        totalCost = race.getTicketCost();
        checkoutTicketAdapter.setListener(new CheckoutTicketAdapter.TicketListener() {
            @Override
            public void onDeleteClick(int position) {
                // The position comes from the adapter row, and the total is recomputed from the
                // shortened list.
                checkoutTickets.remove(position);
                checkoutTicketAdapter.notifyDataSetChanged();

                calculatePrice();
            }

            @Override
            public void onChange(List<CheckoutPassenger> checkoutTickets) {
                calculatePrice();
            }

            @Override
            public void onPolicyClick() {
                // Opens the insurance agreement document with whatever app handles ACTION_VIEW for
                // that address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tickets.example/img/insurance_agreement.pdf"));
                startActivity(intent);
            }
        });

        // Both links open the same in-app viewer, each with its own document key and title.
        privacyView.setOnClickListener((view) -> openDocViewer("politika", R.string.privacy_policy));
        conventionView.setOnClickListener((view) -> openDocViewer("polz", R.string.convention));

        presenter.requestData();

        setCost(totalCost);
    }

    /**
     * A value of zero shows the plain buy label. Any other value is formatted as currency in the
     * app locale and inserted into the buy_for string.
     */
    public void setCost(double value) {
        if (value == 0) {
            buyButtonView.setText(getString(R.string.buy));
        } else {
            NumberFormat fmt = NumberFormat.getCurrencyInstance(App.getLocale());
            buyButtonView.setText(getString(R.string.buy_for, fmt.format(value)));
        }
    }

    /**
     * Without race info the total is shown as zero. Otherwise, each ticket adds the price of every
     * ticket type whose code equals the ticket's type. If the ticket is insured, the type's
     * insurance price is added too and the inner loop stops there. For example, two tickets of a
     * type priced 100 with insurance 10, one of them insured, total 100 + 110 = 210.
     */
    public void calculatePrice() {
        if (raceInfo == null) {
            setCost(0);
            return;
        }

        double cost = 0;

        for (CheckoutPassenger ticket : checkoutTickets) {
            for (TicketType ticketType : raceInfo.getResult().getTicketTypes()) {
                if (ticketType.getCode().equals(ticket.getTicketType())) {
                    cost += ticketType.getPrice();
                    if (ticket.isInsurance()) {
                        cost += ticketType.getInsurancePrice();
                        break;
                    }
                }
            }
        }

        totalCost = cost;
        setCost(totalCost);
    }

    /**
     * Reads race.getTicketTypes, which setRaceInfo has just replaced with the types from the race
     * info.
     */
    public void setTicketTypeList() {
        ArrayAdapter<TicketType> ticketTypeDataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, race.getTicketTypes());
        ticketTypeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkoutTicketAdapter.setTicketTypeDataAdapter(ticketTypeDataAdapter);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toggleAuth();
    }

    @Override
    public void setDocumentTypes(List<DocumentType> documentTypes) {
        checkoutTicketAdapter.setDocumentTypes(documentTypes);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSexList(List<KeyValue> sexs) {
        ArrayAdapter<KeyValue> sexAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sexs);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkoutTicketAdapter.setSexAdapter(sexAdapter);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCitizenshipList(List<Country> countries) {
        ArrayAdapter<Country> citizenshipAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countries);
        citizenshipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkoutTicketAdapter.setCitizenshipDataAdapter(citizenshipAdapter);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDocumentTypeList(List<DocumentType> documentTypes) {
        ArrayAdapter<DocumentType> documentTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, documentTypes);
        documentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkoutTicketAdapter.setDocumentTypeListDataAdapter(documentTypeAdapter);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    /**
     * The list is stored for addTicket and findFreePlace. The adapter built here re-derives taken
     * positions on every isEnabled and dropdown call, so the greyed and disabled seats follow the
     * current choices across all tickets, including the ticket whose spinner is open.
     */
    @Override
    public void setFreePlaceList(List<FreePlace> freePlaces) {
        this.freePlaces = freePlaces;
        final ArrayAdapter<FreePlace> freePlaceAdapter = new ArrayAdapter<FreePlace>(this, android.R.layout.simple_spinner_item, freePlaces) {

            /**
             * Disable field for selected items
             */
            @Override
            public boolean isEnabled(int position) {
                return !getTakenPlacesPositions().contains(position);
            }

            /**
             * Make disabled fields gray
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (getTakenPlacesPositions().contains(position)) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        freePlaceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkoutTicketAdapter.setPlaceDataAdapter(freePlaceAdapter);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRaceInfo(RaceInfoResponse raceInfo) {
        // The race's ticket types are replaced before setTicketTypeList, because that method
        // builds its adapter from race.getTicketTypes.
        this.raceInfo = raceInfo;
        race.setTicketTypes(raceInfo.getResult().getTicketTypes());
        setTicketTypeList();
    }

    @Override
    public void setInsuranceCost(List<Double> insuranceCost) {
        checkoutTicketAdapter.setInsurancePriceList(insuranceCost);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPassengerList(List<Passenger> passengers) {
        checkoutTicketAdapter.setPassengerList(passengers);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String message) {
        if(message.equals("ERROR_REQUEST")) {
            message = "Ошибка: Возможно неверно заполнены данные";
        }
        Toast.makeText(this, (message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void openPayment(String url) {
        Intent intent = MainActivity.createIntent(this, R.id.nav_history);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder.create(this)
                .addNextIntent(intent)
                .addNextIntentWithParentStack(BrowserActivity.createIntent(this, url))
                .startActivities();
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideAddTicketButton() {
        addTicketButton.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showBuyButton() {
        buyButtonView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(List<List<String>> error) {
        checkoutTicketAdapter.setErrorFields(error);
        checkoutTicketAdapter.notifyDataSetChanged();
    }

    /**
     * A null App.userAuthData means no user is logged in.
     */
    private void toggleAuth() {
        if (App.userAuthData == null) {
            authBlockView.setVisibility(View.VISIBLE);
        } else {
            authBlockView.setVisibility(View.GONE);
            presenter.requestPassengers();
        }
    }

    @SuppressWarnings("UnusedParameters")
    @OnClick(R.id.back_button) void back() {
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    @OnClick(R.id.passengers_login_button) void auth() {
        // Request code 1 is not checked in onActivityResult; any return simply triggers
        // toggleAuth.
        startActivityForResult(AuthActivity.createIntent(this), 1);
    }

    /**
     * A ticket is added only while free places outnumber tickets, and it is given the first
     * untaken place. For example, with 3 free places and 2 tickets a third is added; with 2 and 2
     * the no-more-places toast appears.
     */
    @OnClick(R.id.passengers_add_ticket_btn) void addTicket() {
        if (freePlaces.size() > checkoutTickets.size()) {
            CheckoutPassenger passenger = new CheckoutPassenger();
            passenger.setPlaceId(findFreePlace());
            checkoutTickets.add(passenger);
            checkoutTicketAdapter.notifyDataSetChanged();
        } else {
            showToast(getString(R.string.no_more_places));
        }
    }

    /**
     * Hiding needs the window token of the focused view, so nothing happens when no view has
     * focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @SuppressWarnings("UnusedParameters")
    @OnClick(R.id.buy_button) void buy() {
        // The keyboard is hidden and focus moved to the button before validation, so input fields
        // are no longer focused when validateTicket runs.
        hideSoftKeyboard(this);
        buyButtonView.requestFocusFromTouch();
        if (presenter.validateTicket(checkoutTickets)) {
            // A valid order from a user who is not logged in only opens login; the user has to
            // press buy again afterwards to reserve.
            if (App.userAuthData == null) {
                auth();
            } else {
                presenter.reserveBatch(checkoutTickets);
            }
        }
    }

    /**
     * Returns the id of the first free place not already on a ticket, or an empty string when all
     * are taken.
     */
    private String findFreePlace() {
        ArrayList<String> takenPlaces = getTakenPlaces();

        for (FreePlace place : freePlaces) {
            if (!takenPlaces.contains(place.getId())) {
                return place.getId();
            }
        }

        return "";
    }

    /**
     * Collects place ids in ticket order, including unset ids and duplicates when tickets share a
     * place.
     */
    private ArrayList<String> getTakenPlaces() {
        ArrayList<String> takenPlaces = new ArrayList<>();

        for (CheckoutPassenger ticket : checkoutTickets) {
            takenPlaces.add(ticket.getPlaceId());
        }

        return takenPlaces;
    }

    /**
     * Maps taken ids to their indexes in freePlaces. For example, places [A, B, C] and tickets
     * holding B give [1].
     */
    private ArrayList<Integer> getTakenPlacesPositions() {
        ArrayList<Integer> takenPositions = new ArrayList<>();
        ArrayList<String> takenPlaces = getTakenPlaces();
        for (int i = 0; i < freePlaces.size(); i++) {
            if (takenPlaces.contains(freePlaces.get(i).getId())) {
                takenPositions.add(i);
            }
        }

        return takenPositions;
    }

    public void openDocViewer(String docName, int title) {
        startActivity(StaticViewerActivity.createIntent(this, docName, getString(title)));
    }
}
