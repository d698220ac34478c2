/*
 * Forwards the list widget's refresh and load-more requests to XChannelWidget.loadData, which
 * sends them as manual-trigger requests.
 */
package com.talvovex.xchannel;

import com.talvovex.xlist.XAbsListWidgetBase;

class XChannelRefreshListener implements XAbsListWidgetBase.LoadMoreListener {

    final XChannelWidget widget;

    XChannelRefreshListener(XChannelWidget XChannelWidget) {
        this.widget = XChannelWidget;
    }

    @Override
    public void onLoadMore(boolean isRefresh) {
        widget.loadData(isRefresh);
    }
}
