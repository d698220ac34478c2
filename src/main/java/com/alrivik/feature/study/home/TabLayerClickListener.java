package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.tab.HomeScrollSubTabView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.CameraTabID;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

/**
 * Turns a sub-tab change on the home tab bar into the camera's current sub tab: the window
 * presenter follows CameraTabViewModel's current sub tab to switch the tab manager, and the
 * tab layer then shows the new tab's effect.
 */
public final class TabLayerClickListener implements HomeScrollSubTabView.TabChangeListener {
    public final HomeCameraTabLayer tabLayer;
    public final ExtendedViewModelHub pageContext;

    public TabLayerClickListener(HomeCameraTabLayer tabLayer, ExtendedViewModelHub pageContext) {
        this.tabLayer = tabLayer;
        this.pageContext = pageContext;
    }

    @Override
    public void onSubTabChange(CameraTabID.NorsaNix tab, int index, boolean fromUser) {
        NorsaNixID subTab = tab.getSubTab();
        // A sub tab the tab list could not map to an id is not selectable.
        if (subTab == null) {
            return;
        }
        pageContext.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().setValue(subTab);
    }
}
