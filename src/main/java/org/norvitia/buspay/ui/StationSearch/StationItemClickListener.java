/*
 * Callback for a tapped station row, receiving that row's Station.
 */
package org.norvitia.buspay.ui.StationSearch;

import org.norvitia.buspay.api.model.Station;

public interface StationItemClickListener {

    void onStationItemClick(Station station);
}
