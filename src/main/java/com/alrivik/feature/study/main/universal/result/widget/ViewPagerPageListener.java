/*
 * Relays ViewPager callbacks to its WebViewResultViewPager through static helpers. The scroll
 * state sets or clears a dragging flag, page selection is forwarded, and scrolling at position 1
 * during a drag starts an OcrLeftStatTask.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import androidx.viewpager.widget.ViewPager;

import com.ucweb.common.util.thread.ThreadManager;

class ViewPagerPageListener implements ViewPager.OnPageChangeListener {

    final WebViewResultViewPager pager;

    ViewPagerPageListener(WebViewResultViewPager xrViewPager) {
        pager = xrViewPager;
    }

    @Override
    public void onPageScrollStateChanged(int arg) {
        // SETTLING changes nothing, so the flag stays true from the start of a drag until the
        // pager goes idle.
        if (arg == ViewPager.SCROLL_STATE_DRAGGING) {
            WebViewResultViewPager.setDragging(pager, true);
        } else if (arg == ViewPager.SCROLL_STATE_IDLE) {
            WebViewResultViewPager.setDragging(pager, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 1 && WebViewResultViewPager.isDragging(pager) && WebViewResultViewPager.getViewPager(pager).getCurrentItem() == 1) {
            // Each qualifying scroll callback submits its own task.
            ThreadManager.execute(new OcrLeftStatTask(this));
        }
    }

    @Override
    public void onPageSelected(int position) {
        WebViewResultViewPager.handlePageSelected(pager, position);
    }
}
