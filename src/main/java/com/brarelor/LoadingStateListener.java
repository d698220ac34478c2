/*
 * Mirrors a loading state onto the controller's header view and bottom container. Each one is
 * skipped when the controller has not set it.
 */
package com.brarelor;

import com.talvovex.view.BrareLorHeaderView;

public final class LoadingStateListener implements BrareLorMainViewController.OnStateChangeListener {
    final BrareLorMainViewController controller;

    LoadingStateListener(BrareLorMainViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(boolean isLoading) {
        BrareLorMainViewController controller = this.controller;
        BrareLorHeaderView headerView = controller.headerView;
        if (headerView != null) {
            headerView.setLoadingMode(isLoading);
        }
        AIBottomContainer bottomContainer = controller.bottomContainer;
        if (bottomContainer != null) {
            MainPanelView mainPanelView = controller.mainPanel;
            // Without a main panel the mask is treated as disabled.
            boolean maskEnable = false;
            if (mainPanelView != null) {
                maskEnable = mainPanelView.isMaskEnable();
            }
            bottomContainer.updateLoadingState(isLoading, maskEnable);
        }
    }
}
