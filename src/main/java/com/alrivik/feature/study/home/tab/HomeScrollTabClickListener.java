/*
 * A click makes the held HomeScrollTabBar show its sub-tab bar at once through showSubTabBarNow.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import click.SafeClickListener;

class HomeScrollTabClickListener extends SafeClickListener {
    final HomeScrollTabBar tabBar;

    HomeScrollTabClickListener(HomeScrollTabBar tabBar) {
        super();
        this.tabBar = tabBar;
    }

    @Override
    protected void onSafeClick(View v) {
        this.tabBar.showSubTabBarNow();
    }
}
