/*
 * When run, turns smooth scrolling off on the list that owns the given SnapScroller, through
 * FilterListView.setSmoothScroll(owner, false).
 */
package com.alrivik.feature.study.edit.view.filter;

public final class FilterHideRunnable implements Runnable {
    public final FilterListView.SnapScroller host;

    public FilterHideRunnable(FilterListView.SnapScroller host) {
        this.host = host;
    }

    @Override
    public final void run() {
        FilterListView.setSmoothScroll(host.owner, false);
    }
}
