package com.alrivik.feature.study.home.tab;

/**
 * Holds the tab bar that this sub-tab change listener acts on.
 */
public final class NorsaNixSelectListener implements NorsaNixRecyclerView.TabChangeListener {
    public final HomeScrollTabBar tabBar;

    public NorsaNixSelectListener(HomeScrollTabBar tabBar) {
        this.tabBar = tabBar;
    }
}
