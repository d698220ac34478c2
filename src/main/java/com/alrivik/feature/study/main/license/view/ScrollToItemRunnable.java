/*
 * Scrolls a filter list so the given item's right edge comes into view.
 */
package com.alrivik.feature.study.main.license.view;

import app.sysinfo.DimenUtil;

public final class ScrollToItemRunnable implements Runnable {
    public final LicenseFilterSelectView.FilterListView listView;
    public final LicenseFilterSelectView.ItemView itemView;

    public ScrollToItemRunnable(LicenseFilterSelectView.FilterListView listView, LicenseFilterSelectView.ItemView itemView) {
        this.listView = listView;
        this.itemView = itemView;
    }

    @Override
    public final void run() {
        // 列表向右滚动，使该项右侧留出 20dp 可见
        int right = itemView.getRight();
        int offset = right - listView.getRight();
        // Item right 500 px and list right 400 px, with 20 dp = 40 px, give a target of 140; a
        // negative target is clamped to 0.
        listView.smoothScrollTo(Math.max(0, offset + DimenUtil.dpToPx(20.0F)), 0);
    }
}
