/*
 * Looks up the activity's views by resource id, stores them in its fields, and attaches click
 * listeners that forward to three of its methods; unbind undoes all of it. The constructor does
 * every lookup at once, so the layout must already be set on the activity, and a missing id makes
 * the lookup throw with the quoted field or method description. Between construction and unbind,
 * the object holds the target and the clickable views, and unbind may run only once.
 */
package org.norvitia.buspay.ui.RaceSearchResult;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class RaceSearchResultActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here is how a second unbind call is detected.
   */
  private RaceSearchResultActivity target;

  /**
   * Kept only so unbind can remove the listener. The back and change-params views below have no
   * activity field, so these references are the only hold on them.
   */
  private View viewContinueButton;

  private View viewBackButton;

  private View viewChangeParams;

  /**
   * Uses the window's decor view as the search root, so any id inside the activity's content can
   * be found through it.
   */
  public RaceSearchResultActivity_ViewBinding(RaceSearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RaceSearchResultActivity_ViewBinding(final RaceSearchResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup both finds the view and checks its class, failing on a missing view or a wrong
    // type rather than storing null.
    target.notFoundView = Utils.findRequiredViewAsType(source, R.id.race_search_result_not_found, "field 'notFoundView'", LinearLayout.class);
    target.racesToView = Utils.findRequiredViewAsType(source, R.id.races_to_rv, "field 'racesToView'", RecyclerView.class);
    target.racesBackView = Utils.findRequiredViewAsType(source, R.id.races_back_rv, "field 'racesBackView'", RecyclerView.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBarView'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.p_race_tab_info, "field 'tabHost'", TabHost.class);
    target.selectedRacesView = Utils.findRequiredViewAsType(source, R.id.selected_races, "field 'selectedRacesView'", ConstraintLayout.class);
    target.selectedTimeTo = Utils.findRequiredViewAsType(source, R.id.selected_time_to, "field 'selectedTimeTo'", TextView.class);
    target.selectedTimeBack = Utils.findRequiredViewAsType(source, R.id.selected_time_back, "field 'selectedTimeBack'", TextView.class);
    target.selectedDateTo = Utils.findRequiredViewAsType(source, R.id.selected_date_to, "field 'selectedDateTo'", TextView.class);
    target.selectedDateBack = Utils.findRequiredViewAsType(source, R.id.selected_date_back, "field 'selectedDateBack'", TextView.class);
    target.selectedStationTo = Utils.findRequiredViewAsType(source, R.id.selected_station_to, "field 'selectedStationTo'", TextView.class);
    target.selectedStationBack = Utils.findRequiredViewAsType(source, R.id.selected_station_back, "field 'selectedStationBack'", TextView.class);
    // The continue button is both a field and a click target, so it is found once, cast for the
    // field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.search_continue_button, "field 'continueButton' and method 'continueButton'");
    target.continueButton = Utils.castView(view, R.id.search_continue_button, "field 'continueButton'", Button.class);
    viewContinueButton = view;
    // The debouncing base class drops clicks that arrive before an earlier one has been handled,
    // so a double tap calls continueButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.continueButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.race_result_back_button, "method 'backButton'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.race_search_result_change_params, "method 'changeParams'");
    viewChangeParams = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changeParams();
      }
    });
  }

  @Override
  public void unbind() {
    RaceSearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the binding counts as spent even if a later step throws.
    this.target = null;

    // Nulling the fields lets the views be released along with the window, and makes any later use
    // of them in the activity fail at once.
    target.notFoundView = null;
    target.racesToView = null;
    target.racesBackView = null;
    target.progressBarView = null;
    target.title = null;
    target.subtitle = null;
    target.tabHost = null;
    target.selectedRacesView = null;
    target.selectedTimeTo = null;
    target.selectedTimeBack = null;
    target.selectedDateTo = null;
    target.selectedDateBack = null;
    target.selectedStationTo = null;
    target.selectedStationBack = null;
    target.continueButton = null;

    // Removing the listeners stops the anonymous classes, which capture the target, from keeping
    // the activity reachable through its views.
    viewContinueButton.setOnClickListener(null);
    viewContinueButton = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewChangeParams.setOnClickListener(null);
    viewChangeParams = null;
  }
}
