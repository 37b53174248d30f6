/*
 * Fragment that only inflates the bus stations layout and keeps a reference to its hosting
 * activity.
 */
package org.norvitia.buspay.ui.BusStations;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.norvitia.buspay.R;

public class BusStationsFragment extends Fragment {


    private Context context;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public BusStationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is captured only once the view is being created.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_bus_stations, container, false);
    }

}
