/*
 * Wires PassengersActivity's five view fields and connects its back and add views to back() and
 * add(). Every view is required, so a missing id or wrong widget type throws during construction.
 * The two clickable views are kept in private fields so that unbind can detach their listeners
 * after nulling the activity's fields. A second unbind throws.
 */
package org.norvitia.buspay.ui.Passengers;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class PassengersActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the binding as cleared.
   */
  private PassengersActivity target;

  /**
   * Back view, which has only a method binding, so this field is its sole reference.
   */
  private View view2131362028;

  /**
   * Add view, kept only so unbind can remove its listener.
   */
  private View view2131362024;

  /**
   * Looks up ids in the window's decor view, so setContentView must already have run.
   */
  public PassengersActivity_ViewBinding(PassengersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PassengersActivity_ViewBinding(final PassengersActivity target, View source) {
    this.target = target;

    View view;
    target.passengersPlaceholderView = Utils.findRequiredViewAsType(source, R.id.passengers_placeholder, "field 'passengersPlaceholderView'", LinearLayout.class);
    target.passengersError = Utils.findRequiredViewAsType(source, R.id.passengers_error, "field 'passengersError'", LinearLayout.class);
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.passengers_toolbar, "field 'toolbarView'", Toolbar.class);
    target.passengersRecyclerView = Utils.findRequiredViewAsType(source, R.id.passengers_rv, "field 'passengersRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.passengers_progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.passengers_back_btn, "method 'back'");
    view2131362028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.passengers_add, "method 'add'");
    view2131362024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  public void unbind() {
    PassengersActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passengersPlaceholderView = null;
    target.passengersError = null;
    target.toolbarView = null;
    target.passengersRecyclerView = null;
    target.progressBar = null;

    // Removing the listeners drops their captured reference to the activity.
    view2131362028.setOnClickListener(null);
    view2131362028 = null;
    view2131362024.setOnClickListener(null);
    view2131362024 = null;
  }
}
