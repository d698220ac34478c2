package com.alrivik.feature.study.home;

import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.home.tab.HomeScrollTabView;

/**
 * The TabChangeListener methods do nothing here. The class only holds the hub.
 */
public final class HomeScrollTabListener implements HomeScrollTabView.TabChangeListener {
    public final ExtendedViewModelHub viewModels;

    public HomeScrollTabListener(ExtendedViewModelHub extendedViewModelHub) {
        this.viewModels = extendedViewModelHub;
    }
}
