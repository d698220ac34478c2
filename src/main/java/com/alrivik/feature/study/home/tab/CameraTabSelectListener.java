package com.alrivik.feature.study.home.tab;

/**
 * Holds the tab bar that this tab change listener acts on.
 */
public final class CameraTabSelectListener implements CameraTabRecyclerView.TabChangeListener {
    public final HomeScrollTabBar tabBar;

    public CameraTabSelectListener(HomeScrollTabBar tabBar) {
        this.tabBar = tabBar;
    }
}
