/*
 * Connects HelpFragment's annotated fields and version click handler to views in its inflated
 * layout, and detaches them again in unbind.
 */
package org.norvitia.buspay.ui.Help;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  /**
   * Holds the help_version view so unbind can remove its click listener.
   */
  private View view7f0a0093;

  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.help_menu_list_items, "field 'recyclerView'", RecyclerView.class);
    // Throws if the layout lacks this id; the text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.help_version, "field 'versionView' and method 'onVersionClick'");
    target.versionView = Utils.castView(view, R.id.help_version, "field 'versionView'", TextView.class);
    view7f0a0093 = view;
    // Clicks are debounced before being forwarded to onVersionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVersionClick();
      }
    });
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // Clearing target first makes any repeated unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.versionView = null;

    view7f0a0093.setOnClickListener(null);
    view7f0a0093 = null;
  }
}
