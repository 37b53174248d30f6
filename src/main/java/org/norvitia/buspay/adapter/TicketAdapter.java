/*
 * RecyclerView adapter that shows one row per ticket, filling the row from the ticket, its ticket
 * info and its passenger. onCreateViewHolder inflates the row layout, and the holder's fields are
 * bound by ButterKnife through the generated binding class. onBindViewHolder sets the texts and
 * picks the action drawables by insurance. It picks which of refund, print and the refunded label
 * are visible from status codes 2 and 5, in that order. Clicks on refund or print go to the
 * optional listener with the row's position. setData only swaps the list reference that later
 * binds and getItemCount read.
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

import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.model.Ticket;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so a null
     * list throws there.
     */
    private List<Ticket> tickets;
    /**
     * Optional. When it is null at bind time, no click handlers are set on that row.
     */
    private TicketListener ticketListener;
    private int rightActionIcon = R.drawable.ic_keyboard_arrow_down_black_24dp;
    /**
     * Used only to resolve and format string resources during binding.
     */
    private Context context;

    public TicketAdapter(Context context, List<Ticket> tickets) {
        this.tickets = tickets;
        this.context = context;
    }

    public void setData(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    public void setListener(TicketListener listener) {
        this.ticketListener = listener;
    }

    @Override
    public TicketAdapter.TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._ticket, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        Ticket ticket = tickets.get(position);

        // The id is prefixed before formatting. For example, id 17 passes "№ 17" into the
        // ticket_num string.
        holder.ticketTitle.setText(context.getString(R.string.ticket_num, "№ " + ticket.getId()));

        String seat = ticket.getTicketInfo().getSeat();

        // An empty seat hides the seat line, any other shows it, but the prefix below is still
        // applied to it.
        holder.ticketSeat.setVisibility(seat.length() == 0 ? View.GONE : View.VISIBLE);
        // Short seats get a word prefix: "12" becomes "Место 12". A value of five or more
        // characters, such as "12345", is shown unchanged.
        if (seat.length() < 5) {
            seat = "Место " + seat;
        }

        holder.ticketPassengerName.setText(ticket.getTicketInfo().getPassenger().getFullName());
        holder.ticketSeat.setText(seat);
        holder.ticketDocument.setText(ticket.getTicketInfo().getPassenger().getFullDocument());
        holder.ticketType.setText(context.getString(R.string.ticket_type_s, ticket.getTicketInfo().getTicketType()));
        // The inner lookup picks the has or no string, and that string is then the argument of
        // insurance_has.
        holder.ticketInsurance.setText(context.getString(R.string.insurance_has, context.getString(ticket.getTicketInfo().hasInsurance() ? R.string.has : R.string.no)));
        holder.ticketCost.setText(ticket.getFullCostFormatted());

        if (ticketListener != null) {
            // The lambdas capture the position at bind time, so the listener gets the index the
            // row had when it was last bound.
            holder.refundView.setOnClickListener(v -> ticketListener.onRefundClick(position));
            holder.printView.setOnClickListener(v -> ticketListener.onPrintClick(position));
        }

        // Both branches set the drawables explicitly because holders are reused. The third
        // argument is the right-side drawable, so insured tickets get a down arrow on the right of
        // both actions.
        if (!ticket.getTicketInfo().hasInsurance()) {
            holder.refundView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.printView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.refundView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            holder.printView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
        }

        // Only status 2 shows both actions. Every other status hides them here, before the status
        // 5 override below.
        if (ticket.getStatus() == 2) {
            holder.refundView.setVisibility(View.VISIBLE);
            holder.printView.setVisibility(View.VISIBLE);
        } else {
            holder.refundView.setVisibility(View.GONE);
            holder.printView.setVisibility(View.GONE);
        }

        // Must stay after the status 2 block. For status 5 it overrides those visibilities: print
        // and the refunded label are shown and refund is hidden. Other statuses hide the label.
        holder.refundedView.setVisibility(View.GONE);
        if (ticket.getStatus() == 5) {
            holder.printView.setVisibility(View.VISIBLE);
            holder.refundView.setVisibility(View.GONE);
            holder.refundedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Both callbacks receive the adapter position of the clicked row, for looking up the ticket in
     * the adapter's list.
     */
    public interface TicketListener {
        void onRefundClick(int index);

        void onPrintClick(int index);
    }

    class TicketViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ticket_title)
        TextView ticketTitle;

        @BindView(R.id.ticket_seat)
        TextView ticketSeat;

        @BindView(R.id.ticket_passenger_name)
        TextView ticketPassengerName;

        @BindView(R.id.ticket_document)
        TextView ticketDocument;

        @BindView(R.id.ticket_type)
        TextView ticketType;

        @BindView(R.id.ticket_cost)
        TextView ticketCost;

        @BindView(R.id.ticket_insurance)
        TextView ticketInsurance;

        @BindView(R.id.ticket_action_refund)
        TextView refundView;

        @BindView(R.id.ticket_action_print)
        TextView printView;

        @BindView(R.id.ticket_refunded)
        TextView refundedView;

        /**
         * ButterKnife.bind fills the annotated fields from the row, so each id must exist in the
         * row layout as a TextView.
         */
        public TicketViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
