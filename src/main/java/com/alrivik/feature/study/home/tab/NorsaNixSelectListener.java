/*
 * Connects NorsaNixRecyclerView's sub-tab callback to HomeScrollTabBar, passing the sub tab, its
 * index and the fromUser flag unchanged to the static handleSubTabChange.
 */
package com.alrivik.feature.study.home.tab;

public final class NorsaNixSelectListener implements NorsaNixRecyclerView.TabChangeListener {
    public final HomeScrollTabBar tabBar;

    public NorsaNixSelectListener(HomeScrollTabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public void onSubTabChange(com.alrivik.feature.study.main.tab.CameraTabID.NorsaNix subTab, int index, boolean fromUser) {
        HomeScrollTabBar.handleSubTabChange(tabBar, subTab, index, fromUser);
    }
}
