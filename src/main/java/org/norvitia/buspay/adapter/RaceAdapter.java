/*
 * Lists search results for bus races, one row per Race, showing stations, departure and arrival
 * times, travel time, carrier, price, free seats and race type. The listener comes in through the
 * constructor, so rows are clickable as soon as they exist. setRaces swaps the whole list and asks
 * the RecyclerView to rebind every row. onCreateViewHolder inflates and binds a row,
 * onBindViewHolder fills it from the race at that position, and getItemCount sizes the list from
 * the same list.
 */
package org.norvitia.buspay.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.util.ItemClickListener;

public class RaceAdapter extends RecyclerView.Adapter<RaceAdapter.RaceViewHolder> {
    private Context context;
    private List<Race> races = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public RaceAdapter(Context context, List<Race> races, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.races = races;
    }

    /**
     * Replaces the list by reference and refreshes all rows, since no per-item change information
     * is kept.
     */
    public void setRaces(List<Race> races) {
        this.races = races;
        notifyDataSetChanged();
    }

    class RaceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.race_duration)
        TextView raceDurationView;
        @BindView(R.id.race_type)
        TextView raceTypeView;
        @BindView(R.id.company)
        TextView companyView;
        @BindView(R.id.price)
        TextView priceView;
        @BindView(R.id.seats)
        TextView seatsView;
        @BindView(R.id.time_from)
        TextView timeFromView;
        @BindView(R.id.time_to)
        TextView timeToView;

        @BindView(R.id.station_from)
        TextView stationFromView;
        @BindView(R.id.station_to)
        TextView stationToView;

        RaceViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @NonNull
    @Override
    public RaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout._race, parent, false);
        final RaceViewHolder viewHolder = new RaceViewHolder(v);
        // Reports the tapped view and its position at tap time, so a reused row gives its current
        // index.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, viewHolder.getAdapterPosition());
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RaceViewHolder raceViewHolder, int i) {
        String timeFromStr = "", timeToStr = "", raceDurStr = "";
        NumberFormat format;
        SimpleDateFormat sdf;
        Date timeFromDate;
        SimpleDateFormat sdfTime;
        SimpleDateFormat sdfTime2;
        Date timeToDate = null;

        // Stations are set before parsing, so they show even if a date string fails to parse.
        raceViewHolder.stationFromView.setText(races.get(i).getDispatchStation());
        raceViewHolder.stationToView.setText(races.get(i).getArrivalStation());

        // Dispatch and arrival share one pattern. If dispatch fails, nothing after it in the block
        // runs, so both times and the duration stay empty; an arrival failure keeps the departure
        // time.
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", App.getLocale());
            timeFromDate = sdf.parse(races.get(i).getDispatchDate());
            sdfTime = new SimpleDateFormat("HH:mm", App.getLocale());
            timeFromStr = sdfTime.format(timeFromDate);

            timeToDate = sdf.parse(races.get(i).getArrivalDate());
            sdfTime2 = new SimpleDateFormat("HH:mm", App.getLocale());
            timeToStr = sdfTime2.format(timeToDate);

            // Arrival minus dispatch in milliseconds; for example, 22:30 to 01:10 the next day
            // gives 9600000, which AppHelper formats.
            long diff = timeToDate.getTime() - timeFromDate.getTime();
            raceDurStr = AppHelper.getDateFromMillis(diff);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Currency formatting follows App.getLocale(), so the symbol, separators and fraction
        // digits change with that locale.
        format = NumberFormat.getCurrencyInstance(App.getLocale());

        raceViewHolder.timeFromView.setText(timeFromStr);
        raceViewHolder.timeToView.setText(timeToStr);
        raceViewHolder.companyView.setText(races.get(i).getCompany());
        raceViewHolder.priceView.setText(format.format(races.get(i).getTicketCost()));
        // Seat count and race type come from the race unchanged; only the seat count is wrapped in
        // a string resource.
        raceViewHolder.seatsView.setText(context.getString(R.string.free_seats, races.get(i).getFreePlaceCount()));
        raceViewHolder.raceTypeView.setText(races.get(i).getTypeName());
        raceViewHolder.raceDurationView.setText(raceDurStr);
    }

    @Override
    public int getItemCount() {
        return races.size();
    }
}
