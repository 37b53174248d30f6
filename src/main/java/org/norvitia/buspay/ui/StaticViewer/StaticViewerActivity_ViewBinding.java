/*
 * Wires StaticViewerActivity's annotated view fields and its back-button click, and undoes that
 * wiring in unbind. The constructor looks up each required view under the source view and fails if
 * one is missing or has the wrong type. It keeps the back button in a field so unbind can detach
 * its listener.
 */
package org.norvitia.buspay.ui.StaticViewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.norvitia.buspay.R;

public class StaticViewerActivity_ViewBinding implements Unbinder {
  private StaticViewerActivity target;

  private View view7f0a0194;

  @UiThread
  public StaticViewerActivity_ViewBinding(StaticViewerActivity target) {
    // The window's decor view is used as the search root, so any view in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StaticViewerActivity_ViewBinding(final StaticViewerActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitleView = Utils.findRequiredViewAsType(source, R.id.static_toolbar_title, "field 'toolbarTitleView'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.static_text, "field 'textView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.static_title, "field 'titleView'", TextView.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBarView'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.static_back_btn, "method 'onClickBack'");
    view7f0a0194 = view;
    // The debouncing listener drops a click that comes right after another, so a double tap calls
    // onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StaticViewerActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitleView = null;
    target.textView = null;
    target.titleView = null;
    target.progressBarView = null;

    // Removing the listener stops the button from keeping the activity reachable after unbinding.
    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
  }
}
