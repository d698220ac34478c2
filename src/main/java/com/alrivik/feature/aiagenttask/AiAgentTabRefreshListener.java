/*
 * Swipe-to-refresh handler for the AI agent task tab. It turns on the refresh indicator and asks
 * the tab view to fetch the task list again.
 */
package com.alrivik.feature.aiagenttask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class AiAgentTabRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SwipeRefreshLayout refreshLayout;

    public final AiAgentTaskTabView tabView;

    public AiAgentTabRefreshListener(SwipeRefreshLayout refreshLayout, AiAgentTaskTabView tabView) {
        this.refreshLayout = refreshLayout;
        this.tabView = tabView;
    }

    @Override
    public final void onRefresh() {
        int tabIndex = AiAgentTaskTabView.TAB_INDEX;
        SwipeRefreshLayout swipeRefreshLayout = refreshLayout;
        AiAgentTaskTabView tabView = this.tabView;
        swipeRefreshLayout.setRefreshing(true);
        // Called with a null argument; the indicator is set here and never cleared in this class.
        tabView.fetchTaskList(null);
    }
}
