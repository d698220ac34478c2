/*
 * Default RefreshLayout built on SwipeRefreshLayout. The content view fills it, and pull refresh
 * is switched on or off by enabling the whole layout. Each refresh callback reports fromPull as
 * true.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class DefaultRefreshLayoutImpl extends XBaseRefreshLayout implements RefreshLayout {
    public DefaultRefreshLayoutImpl(Context context, View contentView) {
        super(context);
        addView(contentView, -1, -1);
    }

    /**
     * No empty view exists here, so empty-state and empty-view calls do nothing.
     */
    @Override
    public void updateEmptyState(int itemCount) {

    }

    @Override
    public void updateRefreshing(boolean refreshing, boolean success, String tips) {
        // Only the spinner flag is used; success and tips are ignored.
        super.setRefreshing(refreshing);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public boolean isRefreshEnable() {
        return super.isEnabled();
    }

    @Override
    public void setEmptyView(ThemeChangeListener listener) {

    }

    @Override
    public void setRefreshEnable(boolean enable) {
        super.setEnabled(enable);
    }

    @Override
    public void setProgressViewOffset(int progressViewOffset) {
        super.setProgressViewOffset(progressViewOffset);
    }

    @Override
    public void setOnRefreshListener(final RefreshListener refreshListener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null listener stays wrapped, so a pull then does nothing.
                if (refreshListener != null) {
                    refreshListener.onRefresh(true);
                }
            }
        });
    }
}
