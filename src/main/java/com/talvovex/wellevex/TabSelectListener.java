/*
 * When tab i is selected, first switches the panel view's page to i, then runs the panel view's
 * static tab-selection handler with the same index.
 */
package com.talvovex.wellevex;

import com.talvovex.wellevex.tab.WelleVexPanelTabBar;

class TabSelectListener implements WelleVexPanelTabBar.OnTabSelectedListener {
    final WelleVexPanelView panelView;

    TabSelectListener(WelleVexPanelView welleVexPanelView) {
        this.panelView = welleVexPanelView;
    }

    @Override
    public void onTabSelected(int i) {
        panelView.selectPage(i);
        WelleVexPanelView.selectTab(panelView, i);
    }
}
