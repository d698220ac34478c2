/*
 * Feeds pager events to the detail container: a selection reports the new position, and
 * scroll-state changes toggle the container's pending manual-load flag.
 */
package com.talvovex.home.detail;

import com.alrivik.feature.solvirex.viewpager.QkSolviRexViewPager;

class ASDetailPageChangeListener implements QkSolviRexViewPager.PageChangeListener {
    final ASDetailContainer container;

    ASDetailPageChangeListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // State 1 sets the flag; state 0 clears it and refreshes the current card with false; any
        // other state changes nothing.
        if (i == 1) {
            ASDetailContainer.setPendingManualLoadOf(this.container, true);
        } else if (i == 0) {
            ASDetailContainer.setPendingManualLoadOf(container, false);
            ASDetailContainer.refreshCurrentCard(container, false);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        ASDetailContainer.onPositionChanged(this.container, i);
    }
}
