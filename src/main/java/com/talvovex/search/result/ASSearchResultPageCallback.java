/*
 * Forwards ViewPager2 page events to an ASSearchResultWidget. A selected page is reported through
 * onTabChange, and once scrolling settles, the current list widget is told to show with no delay.
 */
package com.talvovex.search.result;

import androidx.viewpager2.widget.ViewPager2;

public final class ASSearchResultPageCallback extends ViewPager2.OnPageChangeCallback {
    final ASSearchResultWidget widget;

    ASSearchResultPageCallback(ASSearchResultWidget widget) {
        this.widget = widget;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // State 0 is ViewPager2.SCROLL_STATE_IDLE. currentListWidget may be null, in which case
        // nothing is scheduled.
        if (state == 0 && widget.currentListWidget != null) {
            widget.currentListWidget.scheduleShow(0L);
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        widget.onTabChange(position);
    }
}
