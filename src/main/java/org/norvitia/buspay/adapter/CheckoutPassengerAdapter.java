/*
 * RecyclerView adapter that shows one checkout row per CheckoutOrderTicket: seat, passenger name,
 * document, cost and insurance state. Rows come from the list given to the constructor or to
 * setData, and the Listener, when set, receives insurance toggles and edit or delete taps along
 * with the row's position.
 */
package org.norvitia.buspay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.model.CheckoutOrderTicket;

public class CheckoutPassengerAdapter extends RecyclerView.Adapter<CheckoutPassengerAdapter.CheckoutPassengerHolder> {

    /**
     * Read by position on every bind and sized by getItemCount; setData only swaps this reference.
     */
    private List<CheckoutOrderTicket> tickets;
    private Listener listener;
    private Context context;

    public interface Listener {
        void onInsuranceClick(int position, boolean checked);

        void onEditClick(int position);

        void onDeleteClick(int position);
    }

    public CheckoutPassengerAdapter(Context context, List<CheckoutOrderTicket> tickets) {
        this.tickets = tickets;
        this.context = context;
    }

    public void setData(List<CheckoutOrderTicket> tickets) {
        this.tickets = tickets;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public CheckoutPassengerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._checkout_passenger, parent, false);
        return new CheckoutPassengerHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckoutPassengerHolder holder, int position) {

        CheckoutOrderTicket ticket = tickets.get(position);

        String seat = ticket.getSeat();
        String insurance;

        // An empty seat hides the title; any other seat shows it again on a recycled holder.
        holder.ticketTitle.setVisibility(seat.length() == 0 ? View.GONE : View.VISIBLE);

        // Short seat values get a word prefix, so seat 12 (length 2) shows as that word followed
        // by 12, while a value of five or more characters is shown unchanged; an empty seat also
        // gets the prefix, but its title is hidden.
        if (seat.length() < 5) {
            seat = "Место " + seat;
        }

        holder.ticketPassengerName.setText(ticket.getName());
        holder.ticketTitle.setText(seat);
        holder.ticketDocument.setText(ticket.getDocument());

        // The default text fills the insurance_has template with the no string; a ticket with
        // insurance fills it again with its insurance cost.
        insurance = context.getString(R.string.insurance_has, context.getString(R.string.no));

        if (ticket.getHasInsurance()) {
            insurance = context.getString(R.string.insurance_has, ticket.getInsuranceCost());
        }

        holder.ticketInsurance.setText(insurance);
        holder.ticketCost.setText(ticket.getCost());
        // The whole insurance block is hidden for tickets whose insurance is disabled.
        holder.insuranceBlock.setVisibility((!ticket.getDisableInsurance()) ? View.VISIBLE : View.GONE);

        // The old listener is detached before setChecked, so setting the state of a recycled
        // holder does not report a toggle meant for the previous row.
        holder.insuranceCheckbox.setOnCheckedChangeListener(null);
        holder.insuranceCheckbox.setChecked(!ticket.getHasInsurance());

        // Without a listener, this bind wires neither the checkbox nor the buttons.
        if (listener == null) return;

        // Each lambda captures the position passed to this bind call.
        holder.insuranceCheckbox.setOnCheckedChangeListener((buttonView, isChecked) ->
                listener.onInsuranceClick(position, isChecked)
        );

        holder.deleteButton.setOnClickListener(v -> listener.onDeleteClick(position));
        holder.editButton.setOnClickListener(v -> listener.onEditClick(position));
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    class CheckoutPassengerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ticket_title)
        TextView ticketTitle;
        @BindView(R.id.ticket_passenger_name)
        TextView ticketPassengerName;
        @BindView(R.id.ticket_document)
        TextView ticketDocument;
        @BindView(R.id.ticket_cost)
        TextView ticketCost;
        @BindView(R.id.insurance_price)
        TextView ticketInsurance;
        @BindView(R.id.insurance_checkbox)
        CheckBox insuranceCheckbox;
        @BindView(R.id.ticket_delete)
        TextView deleteButton;
        @BindView(R.id.ticket_edit)
        TextView editButton;
        @BindView(R.id.insurance_block)
        LinearLayout insuranceBlock;

        public CheckoutPassengerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
