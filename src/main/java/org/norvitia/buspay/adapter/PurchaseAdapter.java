/*
 * Shows a list of order batches as rows, each with its id, ticket count, a coloured status label,
 * and the route, times, duration and price of its first ticket. The RecyclerView calls
 * onCreateViewHolder to inflate and bind a row, calls onBindViewHolder for each position to fill
 * it from batchArrayList, and calls getItemCount to size the list. A tap on a row goes to the
 * ItemClickListener, which has to be set through setItemClickListener before the first tap. The
 * list given to the constructor is kept as is, so later changes to it appear only once the caller
 * notifies the adapter.
 */
package org.norvitia.buspay.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.Ticket;
import org.norvitia.buspay.api.Drupal.model.TicketInfo;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.util.ItemClickListener;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {
    private Context context;
    /**
     * Shared with the caller by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<OrdersResponse.Batch> batchArrayList = new ArrayList<>();
    /**
     * Null until setItemClickListener runs, and the row click handler calls it without a check.
     */
    private ItemClickListener itemClickListener;

    public PurchaseAdapter(Context context, List<OrdersResponse.Batch> batchArrayList) {
        this.context = context;
        this.batchArrayList = batchArrayList;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * ButterKnife.bind in the constructor fills these fields, so they are non-null from
     * construction until the binding is undone.
     */
    class PurchaseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time_to)
        TextView timeTo;
        @BindView(R.id.time_from)
        TextView timeFrom;
        @BindView(R.id.date_from)
        TextView dateFrom;
        @BindView(R.id.date_to)
        TextView dateTo;
        @BindView(R.id.station_to)
        TextView stationTo;
        @BindView(R.id.station_from)
        TextView stationFrom;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.count_tickets)
        TextView countTickets;
        @BindView(R.id.race_type)
        TextView raceType;
        @BindView(R.id.race_duration)
        TextView raceDuration;
        @BindView(R.id.batch_number)
        TextView titleView;
        @BindView(R.id.batch_status)
        TextView batchStatus;

        public PurchaseViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

        }
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout._batch_item, parent, false);
        final PurchaseViewHolder viewHolder = new PurchaseViewHolder(v);

        // The position is read when the tap happens, not when the row is bound, so a row reused
        // for another batch reports its current index.
        v.setOnClickListener((view) -> {
            itemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder purchaseViewHolder, int i) {
        String dateFromStr = "", timeFromStr = "", dateToStr = "", timeToStr = "", raceDurStr = "";
        SimpleDateFormat sdf, sdfDate;
        SimpleDateFormat sdfTime;
        SimpleDateFormat sdfTime2;
        Date raceBatchDate = null;
        Date raceArrDate = null;

        // The ticket count decides below whether the first ticket's route can be shown; a batch
        // with zero tickets keeps only its header, count and status.
        Integer countTickets = this.batchArrayList.get(i).getTickets().size();
        purchaseViewHolder.titleView.setText(context.getString(R.string.order_num, this.batchArrayList.get(i).getId()));
        purchaseViewHolder.countTickets.setText(context.getString(R.string.tickets_num, countTickets));
        String status = context.getString(R.string.reserved);
        // These defaults apply to state 1 and to any state outside 1 to 8: reserved text on pink.
        // The checks below override both; for example, state 4 gives canceled on the cancel
        // colour, and states 2 and 3 share green.
        int color = R.color.colorPink;

        if (this.batchArrayList.get(i).getState() == 1) {
            status = context.getString(R.string.reserved);
        }

        if (this.batchArrayList.get(i).getState() == 2) {
            status = context.getString(R.string.paid);
            color = R.color.colorGreen;
        }

        if (this.batchArrayList.get(i).getState() == 3) {
            status = context.getString(R.string.retain);
            color = R.color.colorGreen;
        }

        if (this.batchArrayList.get(i).getState() == 4) {
            status = context.getString(R.string.canceled);
            color = R.color.colorCancel;
        }

        if (this.batchArrayList.get(i).getState() == 5) {
            status = context.getString(R.string.refunded);
            color = android.R.color.darker_gray;
        }

        if (this.batchArrayList.get(i).getState() == 6) {
            status = context.getString(R.string.error);
            color = android.R.color.holo_red_dark;
        }

        if (this.batchArrayList.get(i).getState() == 7) {
            status = context.getString(R.string.batch_time_out);
            color = android.R.color.holo_red_light;
        }

        if (this.batchArrayList.get(i).getState() == 8) {
            status = context.getString(R.string.batch_return_broken);
            color = android.R.color.darker_gray;
        }

        purchaseViewHolder.batchStatus.setText(status);
        // color holds a resource id, not a colour value, so it is resolved through the resources
        // before use.
        purchaseViewHolder.batchStatus.setBackgroundColor(context.getResources().getColor(color));

        // The time, station, race and price views are cleared first, so a batch with no tickets,
        // or whose first ticket has no ticket info, shows none of a recycled row's values.
        purchaseViewHolder.timeFrom.setText("");
        purchaseViewHolder.dateFrom.setText("");
        purchaseViewHolder.timeTo.setText("");
        purchaseViewHolder.dateTo.setText("");
        purchaseViewHolder.raceDuration.setText("");
        purchaseViewHolder.stationFrom.setText("");
        purchaseViewHolder.stationTo.setText("");
        purchaseViewHolder.raceType.setText("");
        purchaseViewHolder.price.setText("");
        if (countTickets > 0) {
            Ticket ticket = this.batchArrayList.get(i).getTickets().get(0);
            TicketInfo ticketInfo = ticket.getTicketInfo();
            // Without ticket info, only a debug log with the batch id is written, and the row
            // keeps the cleared route fields.
            if (ticketInfo == null) {
                Log.d("bzz", "ticket " + this.batchArrayList.get(i).getId());
                return;
            }

            // Both dates are parsed with one pattern and formatted in the same default time zone,
            // so a value ending in T08:15:00 shows 08:15. If dispatch fails to parse, all five
            // strings stay empty; if only arrival fails, the from-time and from-date are kept and
            // the rest stay empty.
            try {
                sdf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", App.getLocale());
                raceBatchDate = sdf.parse(ticketInfo.getDispatchDate());
                sdfTime = new SimpleDateFormat("HH:mm", App.getLocale());
                timeFromStr = sdfTime.format(raceBatchDate);
                sdfDate = new SimpleDateFormat("dd.MM.yyyy", App.getLocale());
                dateFromStr = sdfDate.format(raceBatchDate);

                raceArrDate = sdf.parse(ticketInfo.getArrivalDate());
                sdfTime2 = new SimpleDateFormat("HH:mm", App.getLocale());
                timeToStr = sdfTime2.format(raceArrDate);
                sdfDate = new SimpleDateFormat("dd.MM.yyyy", App.getLocale());
                dateToStr = sdfDate.format(raceArrDate);

                // The duration is arrival minus dispatch in milliseconds; for example, 08:15 to
                // 11:45 on one day gives 12600000, which AppHelper turns into the shown text.
                long diff = raceArrDate.getTime() - raceBatchDate.getTime();
                raceDurStr = AppHelper.getDateFromMillis(diff);

            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            purchaseViewHolder.timeFrom.setText(timeFromStr);
            purchaseViewHolder.dateFrom.setText(dateFromStr);
            purchaseViewHolder.timeTo.setText(timeToStr);
            purchaseViewHolder.dateTo.setText(dateToStr);
            purchaseViewHolder.raceDuration.setText(raceDurStr);
            // Station names come straight from the ticket info and are set even when date parsing
            // failed.
            purchaseViewHolder.stationFrom.setText(ticketInfo.getDispatchStation());
            purchaseViewHolder.stationTo.setText(ticketInfo.getArrivalStation());
            purchaseViewHolder.raceType.setText(context.getResources().getString(R.string.race_num, ticketInfo.getRaceNum()));

            // The price is the batch's full cost, not the first ticket's.
            purchaseViewHolder.price.setText(this.batchArrayList.get(i).getFullCostFormatted());
        }
    }

    @Override
    public int getItemCount() {
        return batchArrayList.size();
    }
}
