/*
 * Contract for the pull-to-refresh container around a list: an enable switch, spinner updates
 * carrying success and tips, empty-state updates, and a refresh callback whose flag tells whether
 * a pull started it.
 */
package com.talvovex.xlist;

import android.view.View;

public interface RefreshLayout {

    public interface RefreshListener {
        void onRefresh(boolean fromPull);
    }

    View asView();

    boolean isRefreshEnable();

    void setEmptyView(ThemeChangeListener listener);

    void setOnRefreshListener(RefreshListener refreshListener);

    void setProgressViewOffset(int offset);

    void setRefreshEnable(boolean enable);

    void updateEmptyState(int itemCount);

    void updateRefreshing(boolean refreshing, boolean success, String tips);
}
