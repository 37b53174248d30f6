/*
 * Shows one order's trip details and its tickets, starting from a serialized batch whose order id
 * drives every later request. onCreate first shows that batch's tickets, then updateOrder fetches
 * the whole order, replaces orderInfo and the ticket list, and setData redraws the buttons and the
 * outbound and return tabs. A Timer repeats updateOrder after an eight-second delay and then every
 * five seconds until onDestroy cancels it. Each ticket row offers print and refund, and both
 * refunds and order cancellation end in updateOrder, so the screen picks up the new state. Paying
 * opens BrowserActivity on the order's payment form URL.
 */
package org.norvitia.buspay.ui.PurchaseView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.TicketAdapter;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.Ticket;
import org.norvitia.buspay.api.Drupal.model.TicketInfo;
import org.norvitia.buspay.helpers.AnimatedTabHostListener;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.ui.Browser.BrowserActivity;
import org.norvitia.buspay.ui.refund.RefundActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseViewActivity extends AppCompatActivity {

    private static final String TAG = "PurchaseViewActivity";


    @BindView(R.id.p_race_tab_info)
    TabHost tabHost;
    @BindView(R.id.station_from)
    TextView stationFrom;
    @BindView(R.id.station_to)
    TextView stationTo;
    @BindView(R.id.date_from)
    TextView dateFrom;
    @BindView(R.id.time_from)
    TextView timeFrom;
    @BindView(R.id.date_to)
    TextView dateTo;
    @BindView(R.id.time_to)
    TextView timeTo;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.race_duration)
    TextView raceDuration;
    @BindView(R.id.count_tickets)
    TextView countTickets;
    @BindView(R.id.batch_status)
    TextView batchStatus;

    @BindView(R.id.station_from_back)
    TextView stationFromBack;
    @BindView(R.id.station_to_back)
    TextView stationToBack;
    @BindView(R.id.date_from_back)
    TextView dateFromBack;
    @BindView(R.id.time_from_back)
    TextView timeFromBack;
    @BindView(R.id.date_to_back)
    TextView dateToBack;
    @BindView(R.id.time_to_back)
    TextView timeToBack;
    @BindView(R.id.price_back)
    TextView priceBack;
    @BindView(R.id.race_duration_back)
    TextView raceDurationBack;
    @BindView(R.id.count_tickets_back)
    TextView countTicketsBack;
    @BindView(R.id.batch_status_back)
    TextView batchStatusBack;


    @BindView(R.id.race_hint)
    TextView raceHintView;

    @BindView(R.id.p_passengers_rv)
    RecyclerView passengersRecyclerView;

    /**
     * Starts as the launching batch's tickets, and updateOrder replaces it with the outbound
     * tickets followed by the return tickets. The row listener reads positions from this field, so
     * they always index the list most recently handed to the adapter.
     */
    private List<Ticket> tickets;

    private TicketAdapter adapter;

    @BindView(R.id.race_type)
    TextView raceType;
    @BindView(R.id.race_type_back)
    TextView raceTypeBack;

    @BindView(R.id.batch_number)
    TextView titleView;

    @BindView(R.id.batch_number_back)
    TextView titleViewBack;

    @BindView(R.id.cancel_reserve)
    Button cancelReserve;

    @BindView(R.id.p_do_pay)
    Button buttonPay;

    @BindView(R.id.toolbar_title)
    TextView toolbarView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.scroll_block)
    ScrollView scrollViewBlock;

    /**
     * Stays null until the first updateOrder reply that has a body; setData does nothing while it
     * is null, and the pay and cancel handlers rely on it being set.
     */
    private OrdersResponse.OrderInfo orderInfo;

    /**
     * Matched in onActivityResult. The pay flow uses request code 1 instead, so its result is
     * never handled.
     */
    private static final int REQUEST_CODE_REFUND = 23;

    /**
     * Extra key under which createIntent stores the Batch; onCreate reads it back with the same
     * key.
     */
    private static final String EXTRA_BATCH = "passenger";
    /**
     * Copied from the batch in onCreate; updateOrder returns without a request while it is null.
     */
    private Integer orderId;
    /**
     * Each activity instance creates its own Timer, because a Timer that has been cancelled cannot
     * schedule again.
     */
    private Timer timer = new Timer();

    public static Intent createIntent(Context context, OrdersResponse.Batch batch) {
        Intent intent = new Intent(context, PurchaseViewActivity.class);
        // The batch travels as a Serializable extra, matching getSerializableExtra and the cast in
        // onCreate.
        intent.putExtra(EXTRA_BATCH, batch);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first poll runs 8000 ms after creation and the next ones every 5000 ms, so at about
        // 8 s, 13 s, 18 s and so on; run executes on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateOrder();
            }
        }, 1000 * 8, 1000 * 5);

        OrdersResponse.Batch batch = (OrdersResponse.Batch) getIntent().getSerializableExtra(EXTRA_BATCH);
        // Without a batch the screen closes before any layout is set; the timer is already
        // scheduled and is stopped in onDestroy.
        if (batch != null) {
            orderId = batch.getOrderId();
        } else {
            finish();
            return;
        }
        setContentView(R.layout.activity_purchase_view);
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Until the first reply arrives, only the launching batch's tickets are listed.
        tickets = batch.getTickets();

        passengersRecyclerView.setHasFixedSize(true);
        passengersRecyclerView.setLayoutManager(layoutManager);
        adapter = new TicketAdapter(this, tickets);
        passengersRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();



        // A ticket without insurance is printed or refunded at once; a ticket with insurance gets
        // a two-item menu so the user can choose the ticket or the insurance.
        adapter.setListener(new TicketAdapter.TicketListener() {
            @Override
            public void onPrintClick(int pos) {
                Ticket ticket = tickets.get(pos);
                if (!ticket.getTicketInfo().hasInsurance()){
                    printTicket(ticket.getId(), ticket.getUuid());
                    return;
                }
                printMenu(pos);

            }

            @Override
            public void onRefundClick(int pos) {
                Ticket ticket = tickets.get(pos);
                if (!ticket.getTicketInfo().hasInsurance()){
                    // A ticket refund passes the ticket id as both the id and the number argument.
                    refundTicket(ticket.getId(), String.valueOf(ticket.getId()));
                    return;
                }
                refundMenu(pos);
            }
        });

        // orderInfo is still null here, so setData returns at once; the order details appear only
        // after updateOrder's reply.
        setData();

        //настройка вкладок
        tabHost.setup();
        //hide tabwidget
        tabHost.getTabWidget().setVisibility(View.GONE);
        // Each tab uses its title string as its tag, and the content ids point at the outbound and
        // return layouts.
        setupTab(getString(R.string.there_race), R.id.p_race_there_info);
        setupTab(getString(R.string.back_race), R.id.p_race_back_info);
        // After the two setupTab calls the widget has two children, and each one's title is
        // recolored.
        for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        }
        tabHost.setOnTabChangedListener(new AnimatedTabHostListener(tabHost));
        // Fetches straight away instead of waiting for the timer's first tick at eight seconds.
        updateOrder();

    }

    private void setupTab(String tag, int id) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setContent(id);
        tabSpec.setIndicator(tag);
        tabHost.addTab(tabSpec);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Only refund results are acted on: RESULT_OK reloads the order, and any other code or
        // result is ignored.
        switch (requestCode) {
            case REQUEST_CODE_REFUND: {
                if (resultCode == Activity.RESULT_OK) {
                    updateOrder();
                }
            }
        }
    }

    private void printTicket(int id, String uuid) {
        // For ticket id 15 and uuid abc, the text appended to the API URL is pdf/15?id=abc.
        String url = App.getApplicationInstance().getApiUrl() + "pdf/" + String.valueOf(id)+ "?id="+uuid;
        Intent i = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW hands the URL to whichever installed app handles it, so the PDF opens
        // outside this activity.
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void printInsurance(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void refundTicket(int ticketId, String number) {
        // The id is sent as a string; RefundActivity's result comes back to onActivityResult under
        // REQUEST_CODE_REFUND.
        Intent intent = RefundActivity.Companion.createIntent(this ,RefundActivity.TYPE_TICKET,String.valueOf(ticketId), number);
        startActivityForResult(intent, REQUEST_CODE_REFUND);
    }

    private void refundInsurance(int insuranceId, String number) {
        Intent intent = RefundActivity.Companion.createIntent(this ,RefundActivity.TYPE_INSURANCE,String.valueOf(insuranceId), number);
        startActivityForResult(intent, REQUEST_CODE_REFUND);
    }

    /**
     * The ticket is fetched when the menu is built, so the dialog keeps acting on that ticket even
     * if a poll replaces the list while it is open.
     */
    private void printMenu(int pos) {
        final Ticket ticket = tickets.get(pos);
        AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseViewActivity.this);
        String[] items = new String[]{
                getResources().getString(R.string.print_ticket),
                getResources().getString(R.string.print_insurance)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items: 0 opens the ticket PDF and 1 opens the insurance
                // link taken from the ticket info.
                switch (which) {
                    case 0:
                        printTicket(ticket.getId(), ticket.getUuid());
                        break;
                    case 1:
                        printInsurance(ticket.getTicketInfo().getInsuranceLink());
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog dialogo = builder.create();
        dialogo.show();

    }

    /**
     * An insurance refund sends the ticket id together with the ticket's insurance value as the
     * number.
     */
    private void refundMenu(int pos) {
        final Ticket ticket = tickets.get(pos);
        AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseViewActivity.this);
        String[] items = new String[]{
                getResources().getString(R.string.refund_ticket),
                getResources().getString(R.string.refund_insurance)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 refunds the ticket, with its id also sent as the number; index 1 refunds
                // the insurance.
                switch (which) {
                    case 0:
                        refundTicket(ticket.getId(), String.valueOf(ticket.getId()));
                        break;
                    case 1:
                        refundInsurance(ticket.getId(), String.valueOf(ticket.getInsurance()));
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog dialogo = builder.create();
        dialogo.show();

    }

    private void setData() {
        if (orderInfo == null) return;
        adapter.setData(tickets);
        adapter.notifyDataSetChanged();
        raceHintView.setVisibility(View.VISIBLE);
        // Counts the tickets in the current list; with zero tickets the payment URL check below is
        // skipped, so for state 1 pay stays visible even without a URL.
        int ticketCount = tickets.size();
        // The toolbar shows the order id through the order_num format resource.
        toolbarView.setText(getString(R.string.order_num, orderInfo.getId()));
        if (orderInfo.getState() == 1) {
            buttonPay.setVisibility(View.VISIBLE);
        } else {
            buttonPay.setVisibility(View.GONE);
        }
        // The visibility that takes effect is decided from here. For example, state 1 with a
        // non-empty payment URL shows both buttons, state 1 with tickets and a null or empty URL
        // shows only cancel, and any other state hides both.
        buttonPay.setVisibility(View.GONE);
        cancelReserve.setVisibility(View.GONE);
        if (orderInfo.getState() == 1) {
            buttonPay.setVisibility(View.VISIBLE);
            cancelReserve.setVisibility(View.VISIBLE);
        }
        if (ticketCount > 0 && (orderInfo.getPaymentFormUrl() == null || orderInfo.getPaymentFormUrl().isEmpty())) {
            buttonPay.setVisibility(View.GONE);
        }
        if (orderInfo != null) {
            // The first batch fills the outbound tab. A second batch is drawn, and the tab widget
            // shown, only when there are exactly two; with three or more, only the first batch
            // appears and the tabs stay hidden.
            if (orderInfo.getBatches().size() > 0) {
                setupBatch(orderInfo.getBatches().get(0));
            }
            if (orderInfo.getBatches().size() == 2) {
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                setupBackBatch(orderInfo.getBatches().get(1));
            }
        }
    }

    /**
     * Maps the batch state to a label and color: 1 gives reserved on pink, 2 paid on green, 3
     * retain on green, 4 canceled, 5 refunded on gray, 6 error on dark red, 7 batch_time_out on
     * light red and 8 batch_return_broken on gray. Any other value, such as 0 or 9, keeps the
     * reserved label on pink.
     */
    void setupBatch(OrdersResponse.Batch batch) {
        String dateTimeFrom = "";
        String dateTimeTo = "";
        String dayFrom = "";
        String dayTo = "";
        String timeDuration = "";
        String status = getString(R.string.reserved);
        int color = R.color.colorPink;
        if (batch.getState() == 1) status = getString(R.string.reserved);
        if (batch.getState() == 2) {
            status = getString(R.string.paid);
            color = R.color.colorGreen;
        }
        if (batch.getState() == 3) {
            status = getString(R.string.retain);
            color = R.color.colorGreen;
        }
        if (batch.getState() == 4) {
            status = getString(R.string.canceled);
            color = R.color.colorCancel;
        }
        if (batch.getState() == 5) {
            status = getString(R.string.refunded);
            color = android.R.color.darker_gray;
        }
        if (batch.getState() == 6) {
            status = getString(R.string.error);
            color = android.R.color.holo_red_dark;
        }
        if (batch.getState() == 7) {
            status = getString(R.string.batch_time_out);
            color = android.R.color.holo_red_light;
        }
        if (batch.getState() == 8) {
            status = getString(R.string.batch_return_broken);
            color = android.R.color.darker_gray;
        }
        // The count comes from this batch's own tickets, not from the combined list shown in the
        // adapter.
        String ticketCount = getString(R.string.tickets_num, batch.getTickets().size());
        countTickets.setText(ticketCount);
        batchStatus.setText(status);
        batchStatus.setBackgroundColor(getResources().getColor(color));
        Date dispatchDate;
        Date arrivalDate;
        TicketInfo ticketInfo;
        // Times, stations, route number, carrier and price are read from the first ticket only; a
        // batch with no tickets leaves these views with whatever text they already had.
        if (batch.getTickets().size() > 0) {
            ticketInfo = batch.getTickets().get(0).getTicketInfo();

            try {
                // Parses timestamps such as 08:30:00 after the date part; a dispatch at 08:30 and
                // an arrival at 11:15 on the same day give 9,900,000 ms, which is passed to
                // AppHelper.getDateFromMillis.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", App.getLocale());
                dispatchDate = df.parse(ticketInfo.getDispatchDate());

                dateTimeFrom = (new SimpleDateFormat("HH:mm", App.getLocale())).format(dispatchDate);
                dayFrom = (new SimpleDateFormat("dd.MM.yyyy", App.getLocale())).format(dispatchDate);
                arrivalDate = df.parse(ticketInfo.getArrivalDate());
                dateTimeTo = (new SimpleDateFormat("HH:mm", App.getLocale())).format(arrivalDate);
                dayTo = (new SimpleDateFormat("dd.MM.yyyy", App.getLocale())).format(arrivalDate);
                long duration = arrivalDate.getTime() - dispatchDate.getTime();
                timeDuration = AppHelper.getDateFromMillis(duration);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeFrom.setText(dateTimeFrom);
            dateFrom.setText(dayFrom);
            timeTo.setText(dateTimeTo);
            dateTo.setText(dayTo);
            raceDuration.setText(timeDuration);
            stationFrom.setText(ticketInfo.getDispatchStation());
            stationTo.setText(ticketInfo.getArrivalStation());
            raceType.setText(getString(R.string.race_num,ticketInfo.getRaceNum()));
            titleView.setText(ticketInfo.getCarrier());
            // The price is the batch's formatted full cost, not a single ticket's price.
            price.setText(batch.getFullCostFormatted());
        }
    }

    /**
     * Uses the same state mapping and first-ticket rules as setupBatch, but writes to the views of
     * the return tab.
     */
    void setupBackBatch(OrdersResponse.Batch batch) {
        String dateTimeFrom = "";
        String dateTimeTo = "";
        String dayFrom = "";
        String dayTo = "";
        String timeDuration = "";
        String status = getString(R.string.reserved);
        int color = R.color.colorPink;
        if (batch.getState() == 1) status = getString(R.string.reserved);
        if (batch.getState() == 2) {
            status = getString(R.string.paid);
            color = R.color.colorGreen;
        }
        if (batch.getState() == 3) {
            status = getString(R.string.retain);
            color = R.color.colorGreen;
        }
        if (batch.getState() == 4) {
            status = getString(R.string.canceled);
            color = R.color.colorCancel;
        }
        if (batch.getState() == 5) {
            status = getString(R.string.refunded);
            color = android.R.color.darker_gray;
        }
        if (batch.getState() == 6) {
            status = getString(R.string.error);
            color = android.R.color.holo_red_dark;
        }
        if (batch.getState() == 7) {
            status = getString(R.string.batch_time_out);
            color = android.R.color.holo_red_light;
        }
        if (batch.getState() == 8) {
            status = getString(R.string.batch_return_broken);
            color = android.R.color.darker_gray;
        }
        String ticketCount = getString(R.string.tickets_num, batch.getTickets().size());
        countTicketsBack.setText(ticketCount);
        batchStatusBack.setText(status);
        batchStatusBack.setBackgroundColor(getResources().getColor(color));
        Date dispatchDate;
        Date arrivalDate;
        TicketInfo ticketInfo;
        // With no tickets in the return batch, the return tab keeps only its status and count.
        if (batch.getTickets().size() > 0) {
            ticketInfo = batch.getTickets().get(0).getTicketInfo();

            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", App.getLocale());
                dispatchDate = df.parse(ticketInfo.getDispatchDate());

                dateTimeFrom = (new SimpleDateFormat("HH:mm", App.getLocale())).format(dispatchDate);
                dayFrom = (new SimpleDateFormat("dd.MM.yyyy", App.getLocale())).format(dispatchDate);
                arrivalDate = df.parse(ticketInfo.getArrivalDate());
                dateTimeTo = (new SimpleDateFormat("HH:mm", App.getLocale())).format(arrivalDate);
                dayTo = (new SimpleDateFormat("dd.MM.yyyy", App.getLocale())).format(arrivalDate);
                long duration = arrivalDate.getTime() - dispatchDate.getTime();
                timeDuration = AppHelper.getDateFromMillis(duration);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeFromBack.setText(dateTimeFrom);
            dateFromBack.setText(dayFrom);
            timeToBack.setText(dateTimeTo);
            dateToBack.setText(dayTo);
            raceDurationBack.setText(timeDuration);
            stationFromBack.setText(ticketInfo.getDispatchStation());
            stationToBack.setText(ticketInfo.getArrivalStation());
            raceTypeBack.setText(getString(R.string.race_num,ticketInfo.getRaceNum()));
            titleViewBack.setText(ticketInfo.getCarrier());
            priceBack.setText(batch.getFullCostFormatted());
        }
    }

    @OnClick(R.id.p_do_pay)
    void onPayButtonClick() {
        // Reachable only once setData has made the button visible, which needs orderInfo to be
        // non-null.
        startActivityForResult(BrowserActivity
                .createIntent(this,orderInfo.getPaymentFormUrl()), 1);
    }

    @OnClick(R.id.purchase_view_back_btn)
    void onBackButtonClick() {
        finish();
    }

    @OnClick(R.id.cancel_reserve)
    void onCancelBatchClick() {
        // Asks for confirmation; only the positive button calls cancelOrder, and the negative
        // button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.attention))
                .setMessage(getString(R.string.cancel_order_q))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    void cancelOrder() {
        // Sends the order id, the CSRF token from App.userAuthData and an empty map as the request
        // body.
        DrupalApi.getInstance().getService().cancelOrder(
                orderInfo.getId(),
                App.userAuthData.getCsrfToken(),
                new HashMap<String, String>()
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A refused cancel is reported as an error and asks for no reload.
                if (response.code() != 200) {
                    // This goes through the callback's own onFailure, so the user sees the same
                    // generic error toast as for a network failure.
                    onFailure(call, new Throwable("HTTP ERROR" + response.code()));
                    return;
                }
                Toast toast = Toast.makeText(getBaseContext(),
                        getString(R.string.request_for_cancel_confirm), Toast.LENGTH_LONG);
                toast.show();
                Intent returnIntent = new Intent();
                // The need_reload extra with RESULT_OK is kept as this activity's result, so
                // whichever screen opened it can refresh its own list when it finishes.
                returnIntent.putExtra("need_reload", 1);
                setResult(Activity.RESULT_OK, returnIntent);
                // Reloads at once so the new state shows without waiting for the next timer tick.
                updateOrder();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast toast = Toast.makeText(getBaseContext(),
                        getString(R.string.error_occurred), Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    void updateOrder() {
        if (orderId == null) return;
        // The order id is sent as a string. The same method serves the first load, every timer
        // tick, and the reloads after a refund or a cancellation.
        DrupalApi.getInstance().getService().orderInfo(String.valueOf(orderId)).enqueue(new Callback<OrdersResponse.OrderInfo>() {
            @Override
            public void onResponse(Call<OrdersResponse.OrderInfo> call, Response<OrdersResponse.OrderInfo> response) {
                // Any reply, including an error status, ends the loading state and shows the
                // content block.
                progressBar.setVisibility(View.GONE);
                scrollViewBlock.setVisibility(View.VISIBLE);
                // Retrofit gives a null body for non-2xx replies, so these end here with a toast,
                // and the previous orderInfo and tickets stay on screen.
                if (response.body() == null) {
                    Toast toast = Toast.makeText(getBaseContext(), getString(R.string.error_occurred), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // Builds a fresh list of outbound tickets followed by return tickets; two outbound
                // tickets and one return ticket give rows 0 and 1 for outbound and row 2 for
                // return.
                tickets = new ArrayList<>();
                orderInfo = response.body();

                List<OrdersResponse.Batch> batches = response.body().getBatches();
                if (batches.size() > 0) tickets.addAll(batches.get(0).getTickets());
                if (batches.size() == 2) tickets.addAll(batches.get(1).getTickets());
                setData();
            }

            @Override
            public void onFailure(Call<OrdersResponse.OrderInfo> call, Throwable t) {
                // Only the progress bar is hidden here; the content block keeps whatever
                // visibility it already had.
                progressBar.setVisibility(View.GONE);
                Toast toast = Toast.makeText(getBaseContext(), getString(R.string.error_occurred), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
