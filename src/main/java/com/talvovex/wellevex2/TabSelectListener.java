/*
 * Tab bar callback that moves the pager to the chosen index and then updates the panel's selected
 * tab and focus.
 */
package com.talvovex.wellevex2;

import com.talvovex.wellevex2.tab.WelleVex2PanelTabBar;

class TabSelectListener implements WelleVex2PanelTabBar.TabSelectedListener {

    final WelleVex2PanelView panelView;

    TabSelectListener(WelleVex2PanelView view) {
        this.panelView = view;
    }

    @Override
    public void onTabSelected(int index) {
        // The pager moves first, so selectTab can look up the tab view at that index.
        this.panelView.setCurrentTab(index);
        WelleVex2PanelView.selectTab(this.panelView, index);
    }
}
