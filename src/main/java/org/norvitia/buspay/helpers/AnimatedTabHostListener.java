/*
 * Remembers the last tab index, so each change knows which way to slide. onTabChanged reads the
 * new index and view from the TabHost, starts the slide, stores the index, and then calls the
 * optional callback. The callback fires on every change, even when no slide runs.
 */
package org.norvitia.buspay.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * Slides the new tab's content in from the side of the tab it comes from, then reports the new
 * tab index to onTabChangedListener when one is set.
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener {
    private static final int ANIMATION_TIME = 240;

    public interface OnTabChangedListener {
        void onTabChanged(Integer position);
    }

    public OnTabChangedListener onTabChangedListener;

    private TabHost tabHost;
    private int currentTab;

    public AnimatedTabHostListener(TabHost tabHost) {
        this.tabHost = tabHost;
        this.currentTab = tabHost.getCurrentTab();
    }

    @Override
    public void onTabChanged(String tabId) {
        int newTab = tabHost.getCurrentTab();
        View view = tabHost.getCurrentView();
        if (view != null && newTab != currentTab) {
            // The view starts one parent width to the right when the new index is higher, and to
            // the left otherwise, then ends at 0. For example, going from tab 0 to tab 2 slides in
            // from the right.
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, newTab > currentTab ? 1 : -1,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(ANIMATION_TIME);
            view.startAnimation(animation);
        }
        // Updated even when no animation ran, so the next direction is measured from this tab.
        currentTab = newTab;

        if (onTabChangedListener != null) {
            onTabChangedListener.onTabChanged(newTab);
        }
    }
}
