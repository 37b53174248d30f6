/*
 * Wires StationSearchActivity's recycler view, progress bar and search field, plus its back-button
 * click, and clears them in unbind. Each view is looked up under the source view, and a missing
 * view or one of the wrong type makes binding fail. The back button is kept in a field so unbind
 * can remove its listener.
 */
package org.norvitia.buspay.ui.StationSearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class StationSearchActivity_ViewBinding implements Unbinder {
  private StationSearchActivity target;

  private View view7f0a019c;

  @UiThread
  public StationSearchActivity_ViewBinding(StationSearchActivity target) {
    // The decor view serves as the search root, which covers the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StationSearchActivity_ViewBinding(final StationSearchActivity target, View source) {
    this.target = target;

    View view;
    target.stationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.cities_rv, "field 'stationsRecyclerView'", RecyclerView.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBarView'", ProgressBar.class);
    target.searchEditTextView = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchEditTextView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.station_search_back_button, "method 'backButton'");
    view7f0a019c = view;
    // Debouncing drops a tap that comes right after another, so backButton runs once per quick
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StationSearchActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationsRecyclerView = null;
    target.progressBarView = null;
    target.searchEditTextView = null;

    // Detaching the listener releases the button's hold on the activity.
    view7f0a019c.setOnClickListener(null);
    view7f0a019c = null;
  }
}
