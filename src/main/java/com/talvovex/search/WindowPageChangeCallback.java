/*
 * Watches the result pager and, once scrolling comes to rest, asks the window to switch to the
 * widget type for the page now showing. The selection and scroll callbacks only delegate to the
 * base class.
 */
package com.talvovex.search;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 结果页 viewpager 的页面状态监听：滑动静止后按当前页类型切换 widget。
 */
public final class WindowPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final ASSearchWindow window;

    WindowPageChangeCallback(@NonNull ASSearchWindow window) {
        this.window = window;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // idle：静止时根据当前选中页类型切换 widget。
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // The type is read only at idle, so it reflects the page the pager settled on. Widgets
            // are not swapped mid-swipe or repeatedly during a fling.
            window.switchWidget(window.getCurrentWidgetType(), false);
        }
    }
}
