/*
 * Shows stations with their name and region, and narrows them by name as the user types. stations
 * keeps the full list, while stationsFiltered is what rows, counts and clicks use. The Filter from
 * getFilter builds a new shown list off the main thread and swaps it in during publishResults.
 * setStations resets both lists to the new one, which drops any active filter, and a row tap hands
 * the tapped Station to the StationItemClickListener set through setItemClickListener.
 */
package org.norvitia.buspay.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.api.model.Station;
import org.norvitia.buspay.ui.StationSearch.StationItemClickListener;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> implements Filterable {
    private StationItemClickListener itemClickListener;

    private Context context;
    /**
     * The list actually displayed. It starts as the same list object as stations, and only a
     * non-empty filter makes it a separate one.
     */
    private List<Station> stationsFiltered = new ArrayList<>();
    private List<Station> stations = new ArrayList<>();

    public StationAdapter(Context context, List<Station> stations) {
        this.context = context;
        this.stations = stations;
        this.stationsFiltered = stations;
    }

    public void setItemClickListener(StationItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
        this.stationsFiltered = stations;

        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout._station, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Indexing stationsFiltered, not stations, makes a tap on a filtered row
                    // report the station shown there.
                    itemClickListener.onStationItemClick(stationsFiltered.get(viewHolder.getAdapterPosition()));
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        viewHolder.title.setText(stationsFiltered.get(i).getName());
        viewHolder.subtitle.setText(stationsFiltered.get(i).getRegionName());
    }

    @Override
    public int getItemCount() {
        return stationsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is a case-insensitive substring test on the name only: "cen" keeps both
                // "Central" and "Old Centre", but not a station whose region alone contains it.
                String charString = constraint.toString();
                // Runs on a worker thread, so the shown list changes only in publishResults.
                List<Station> filteredList;

                // An empty constraint returns the full list object itself, so clearing the search
                // shows every station again.
                if (charString.isEmpty()) {
                    filteredList = stations;
                } else {
                    filteredList = new ArrayList<>();
                    for (Station station : stations) {

                        if (station.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(station);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is built in full before this assignment, so the rows switch from one
                // complete list to another.
                stationsFiltered = (ArrayList<Station>) results.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }
}
