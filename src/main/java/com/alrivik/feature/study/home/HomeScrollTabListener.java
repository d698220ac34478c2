package com.alrivik.feature.study.home;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.TabVModel;

import com.alrivik.feature.study.home.tab.HomeScrollTabView;
import com.alrivik.feature.study.main.tab.CameraTabManager2;

/**
 * Publishes the main tab group the home tab bar has selected as TabVModel's current tab item (the
 * tab managers read the selected group from there).
 */
public final class HomeScrollTabListener implements HomeScrollTabView.TabChangeListener {
    public final ExtendedViewModelHub viewModels;

    public HomeScrollTabListener(ExtendedViewModelHub extendedViewModelHub) {
        this.viewModels = extendedViewModelHub;
    }

    @Override
    public void onTabChange(CameraTabManager2.CameraTabGroup group, int index, boolean fromUser) {
        viewModels.getViewModel(TabVModel.class).getTabItem().setValue(group);
    }
}
