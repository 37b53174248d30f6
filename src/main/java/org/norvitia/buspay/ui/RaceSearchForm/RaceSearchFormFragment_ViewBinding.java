/*
 * Connects a RaceSearchFormFragment's widgets and click handlers to its inflated layout, and
 * disconnects them again. The constructor assigns four text fields, binds four views as both
 * fields and click targets, and gives three more views a listener only. It keeps all seven
 * clickable views here, because unbind must detach their listeners after clearing the fragment's
 * fields. A second unbind throws.
 */
package org.norvitia.buspay.ui.RaceSearchForm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class RaceSearchFormFragment_ViewBinding implements Unbinder {
  private RaceSearchFormFragment target;

  /**
   * Each view field keeps one clickable view so unbind can remove its listener. Their names are
   * used only for that.
   */
  private View view2131362213;

  private View view2131361884;

  private View view2131361890;

  private View view2131361883;

  private View view2131361903;

  private View view2131361825;

  private View view2131362154;

  /**
   * The only constructor. The fragment has no window of its own, so the caller must pass the
   * inflated layout as source.
   */
  public RaceSearchFormFragment_ViewBinding(final RaceSearchFormFragment target, View source) {
    this.target = target;

    View view;
    target.dispatchStationView = Utils.findRequiredViewAsType(source, R.id.dispatch_tv, "field 'dispatchStationView'", TextView.class);
    target.arrivalStationView = Utils.findRequiredViewAsType(source, R.id.arrival_tv, "field 'arrivalStationView'", TextView.class);
    target.raceDateToView = Utils.findRequiredViewAsType(source, R.id.date_to_tv, "field 'raceDateToView'", TextView.class);
    target.raceDateBackView = Utils.findRequiredViewAsType(source, R.id.date_back_tv, "field 'raceDateBackView'", TextView.class);
    // swap_button is kept as a field because the fragment toggles its visibility. It is also a
    // click target that calls swapClick.
    view = Utils.findRequiredView(source, R.id.swap_button, "field 'swapButton' and method 'swapClick'");
    target.swapButton = Utils.castView(view, R.id.swap_button, "field 'swapButton'", ImageView.class);
    view2131362213 = view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // debounced, so one fast double tap calls swapClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swapClick();
      }
    });
    // The date_back_ll row is hidden and shown through dateBackView. Clicks on it also reach
    // dateBackClick.
    view = Utils.findRequiredView(source, R.id.date_back_ll, "field 'dateBackView' and method 'dateBackClick'");
    target.dateBackView = Utils.castView(view, R.id.date_back_ll, "field 'dateBackView'", LinearLayout.class);
    view2131361884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_to_ll, "field 'dateView' and method 'dateClick'");
    target.dateView = Utils.castView(view, R.id.date_to_ll, "field 'dateView'", LinearLayout.class);
    view2131361890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClick();
      }
    });
    // The clear icon has its own listener, which calls dateBackClearClick. It is hidden together
    // with the date-back row.
    view = Utils.findRequiredView(source, R.id.date_back_clear, "field 'dateBackClearView' and method 'dateBackClearClick'");
    target.dateBackClearView = Utils.castView(view, R.id.date_back_clear, "field 'dateBackClearView'", ImageView.class);
    view2131361883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateBackClearClick();
      }
    });
    // The dispatch, arrival and search views are found only to receive listeners, so no fragment
    // field is set and no type is checked.
    view = Utils.findRequiredView(source, R.id.dispatch_ll, "method 'dispatchStationClick'");
    view2131361903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dispatchStationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.arrival_ll, "method 'arrivalStationClick'");
    view2131361825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrivalStationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'searchClick'");
    view2131362154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick();
      }
    });
  }

  @Override
  public void unbind() {
    RaceSearchFormFragment target = this.target;
    // After the first unbind the target is null, so a repeated call throws here instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment holds no references to the bound views.
    target.dispatchStationView = null;
    target.arrivalStationView = null;
    target.raceDateToView = null;
    target.raceDateBackView = null;
    target.swapButton = null;
    target.dateBackView = null;
    target.dateView = null;
    target.dateBackClearView = null;

    // Each listener captures target, so detaching them stops the views from referring back to the
    // fragment.
    view2131362213.setOnClickListener(null);
    view2131362213 = null;
    view2131361884.setOnClickListener(null);
    view2131361884 = null;
    view2131361890.setOnClickListener(null);
    view2131361890 = null;
    view2131361883.setOnClickListener(null);
    view2131361883 = null;
    view2131361903.setOnClickListener(null);
    view2131361903 = null;
    view2131361825.setOnClickListener(null);
    view2131361825 = null;
    view2131362154.setOnClickListener(null);
    view2131362154 = null;
  }
}
