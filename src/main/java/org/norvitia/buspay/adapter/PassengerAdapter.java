/*
 * RecyclerView adapter that lists Passenger records as a full name over a formatted birth date. A
 * tap on a row is passed to the ItemClickListener with the holder's current adapter position.
 */
package org.norvitia.buspay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.util.ItemClickListener;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so the adapter shows exactly the
     * list it was given.
     */
    private List<Passenger> passengers = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public PassengerAdapter(Context context, List<Passenger> passengerList) {
        this.context = context;
        this.passengers = passengerList;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._passenger_item, parent, false);
        final PassengerViewHolder holder = new PassengerViewHolder(view);

        // The listener is called directly, so setItemClickListener must have been called before
        // any row is tapped.
        view.setOnClickListener(v ->
                itemClickListener.onItemClick(view, holder.getAdapterPosition())
        );
        return holder;
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, int position) {
        holder.passengersFio.setText(passengers.get(position).GetFullName());
        // The birth date goes through AppHelper.getDate and is then inserted into the
        // date_of_birth_value string template.
        holder.passengersDob.setText(context.getString(R.string.date_of_birth_value, AppHelper.getDate(passengers.get(position).getBirthDate())));
    }

    @Override
    public int getItemCount() { return passengers.size(); }

    /**
     * ButterKnife.bind in the constructor fills the field references through the matching binding
     * class.
     */
    class PassengerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.passengers_fio)
        TextView passengersFio;
        @BindView(R.id.passengers_dob)
        TextView passengersDob;

        public PassengerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
