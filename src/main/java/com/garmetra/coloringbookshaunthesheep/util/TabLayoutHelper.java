/*
 * Keeps a TabLayout of page dots matched to a ViewPager: it can switch the dots between fixed and
 * scrolling mode by width, and selects the dot of the current page. The layout listener calls
 * adjustTabMode after each layout pass, and updateAllTabs is called by its owner when the page
 * changes.
 */
package com.garmetra.coloringbookshaunthesheep.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** Keeps the page dots of a TabLayout in step with its ViewPager. */
public class TabLayoutHelper {
    private final TabLayout tabLayout;
    private final ViewPager viewPager;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * When enabled, the dots are fixed while they fit in the layout's width and scroll when not.
     */
    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        if (enabled) {
            // Each call with true adds one more listener and nothing removes it; false only leaves
            // any listener already added in place.
            tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    adjustTabMode();
                }
            });
        }
    }

    private void adjustTabMode() {
        // Takes the first child to be the strip holding the tabs.
        View tabStrip = tabLayout.getChildAt(0);
        // UNSPECIFIED gives the strip its natural width, unconstrained by the layout. Example: a
        // strip 300 wide in a layout 400 wide picks MODE_FIXED; 500 wide picks MODE_SCROLLABLE.
        tabStrip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int mode = tabStrip.getMeasuredWidth() <= tabLayout.getWidth() ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        // The mode is set only when it changes, so later layout passes with the same result leave
        // the layout alone rather than setting it again on each pass.
        if (tabLayout.getTabMode() != mode) {
            tabLayout.setTabMode(mode);
        }
    }

    /** Selects the dot of the pager's current page. */
    public void updateAllTabs() {
        // getTabAt gives null when the pager's index has no tab, and then nothing is selected.
        TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }
}
