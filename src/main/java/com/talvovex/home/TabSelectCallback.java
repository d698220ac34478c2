/*
 * Receives a Boolean result: when true, it selects the tab at tabIndex in the bottom bar with the
 * true flag. It then tells the current tab widget it was reselected.
 */
package com.talvovex.home;

import android.webkit.ValueCallback;

import com.talvovex.home.tab.ASHomeTabWidgetBase;

public final class TabSelectCallback implements ValueCallback {
    public final ASHomeBottomBar bottomBar;
    public final int tabIndex;

    public TabSelectCallback(final ASHomeBottomBar bottomBar, final int tabIndex) {
        this.bottomBar = bottomBar;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        if ((Boolean) value) {
            ASHomeBottomBar bottomBar = this.bottomBar;
            bottomBar.selectTab(tabIndex, true);
            // The listener is assumed to be a BottomBarListener, which is where the window comes
            // from.
            ASHomeBottomBar.TabSelectedListener listener = bottomBar.tabSelectedListener;
            if (listener != null) {
                ASHomeWindow window = ((BottomBarListener) listener).window;
                // The widget comes from the window's current pager position, not from tabIndex.
                ASHomeTabWidgetBase tabWidget = window.getTabWidget(window.getCurrentTabIndex());
                if (tabWidget != null) {
                    tabWidget.onTabReselected(Boolean.TRUE);
                }
            }
        }
    }
}
