/*
 * Passes each newly selected ViewPager2 page position to ASHomeWindow.selectTabOf, keeping the
 * window's tab in step with swiping.
 */
package com.talvovex.home;

import androidx.viewpager2.widget.ViewPager2;

class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    final ASHomeWindow window;

    PageChangeListener(ASHomeWindow window) {
        this.window = window;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        window.selectTabOf(position);
    }
}
