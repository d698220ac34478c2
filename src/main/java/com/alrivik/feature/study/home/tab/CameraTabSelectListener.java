/*
 * Connects CameraTabRecyclerView's tab-change callback to HomeScrollTabBar. Each change, with its
 * tab group, position and smooth flag, goes unchanged to the static handleTabChange for the held
 * bar.
 */
package com.alrivik.feature.study.home.tab;

import com.alrivik.feature.study.main.tab.CameraTabManager2;

public final class CameraTabSelectListener implements CameraTabRecyclerView.TabChangeListener {
    public final HomeScrollTabBar tabBar;

    public CameraTabSelectListener(HomeScrollTabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public void onTabChange(CameraTabManager2.CameraTabGroup cameraTabGroup, int position, boolean smooth) {
        HomeScrollTabBar.handleTabChange(tabBar, cameraTabGroup, position, smooth);
    }
}
