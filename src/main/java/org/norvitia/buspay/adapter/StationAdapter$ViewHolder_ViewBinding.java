/*
 * Connects the title and subtitle fields of StationAdapter.ViewHolder to one inflated station row
 * when ButterKnife.bind finds this class by the holder's name. unbind() nulls them once, and a
 * second call throws because target is cleared first.
 */
package org.norvitia.buspay.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class StationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StationAdapter.ViewHolder target;

  @UiThread
  public StationAdapter$ViewHolder_ViewBinding(StationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Either lookup throws if its id is missing or its view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
  }
}
