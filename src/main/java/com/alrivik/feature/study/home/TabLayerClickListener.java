package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollSubTabView;

import app.scan.vmodel.ExtendedViewModelHub;

/**
 * Only holds the tab layer and page context for a sub-tab change; it declares no behaviour of its
 * own.
 */
public final class TabLayerClickListener implements HomeScrollSubTabView.TabChangeListener {
    public final HomeCameraTabLayer tabLayer;
    public final ExtendedViewModelHub pageContext;

    public TabLayerClickListener(HomeCameraTabLayer tabLayer, ExtendedViewModelHub pageContext) {
        this.tabLayer = tabLayer;
        this.pageContext = pageContext;
    }
}
