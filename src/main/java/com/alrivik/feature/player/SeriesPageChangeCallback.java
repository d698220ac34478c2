/*
 * Reports the direction of slides between pager items. When a drag starts it records the current
 * item as a baseline. Each time scrolling reaches a new position, it compares that position with
 * the baseline and reports either up or down.
 */
package com.alrivik.feature.player;

import androidx.viewpager2.widget.ViewPager2;

import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;

// ViewPager2 page-change callback → lastOrientation + KmpVideoUtStatHelper.reportSlide
public final class SeriesPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final SeriesVideoPage page;

    SeriesPageChangeCallback(SeriesVideoPage page) {
        this.page = page;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // State 1 is ViewPager2's dragging state, so the baseline is taken only when a user drag
        // begins.
        if (state == 1) {
            page.setLastPageLimit(page.getViewPager().getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPx) {
        super.onPageScrolled(pos, positionOffset, positionOffsetPx);
        // Repeated callbacks at the same position return here, so a position is not reported twice
        // in a row.
        if (page.getLastPosition() == pos) return;
        // Example: a drag starts on item 3, so the baseline is 3; pos 2 reports "up", pos 4
        // reports "down", and pos 3 reports nothing but is still recorded.
        if (pos < page.getLastPageLimit()) {
            KmpVideoUtStatHelper.INSTANCE.reportSlide(page.getViewModel().createUTVideoContext(), "up");
        } else if (pos > page.getLastPageLimit()) {
            KmpVideoUtStatHelper.INSTANCE.reportSlide(page.getViewModel().createUTVideoContext(), "down");
        }
        page.setLastPosition(pos);
    }
}
