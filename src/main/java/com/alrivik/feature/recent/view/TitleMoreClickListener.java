package com.alrivik.feature.recent.view;

import com.alrivik.feature.recent.RecentWindow;

/**
 * Forwards taps on the title's more icon to the RecentWindow listener only when a listener is set
 * and the icon is visible, which setRecentTools makes true for more than five tools.
 */
class TitleMoreClickListener implements RecentTitleView.TitleListener {

    final RecentToolsView toolsView;

    TitleMoreClickListener(RecentToolsView view) {
        this.toolsView = view;
    }

    @Override
    public void onMoreClick() {
        if (RecentToolsView.getListener(toolsView) != null && RecentToolsView.getTitleView(toolsView).isMoreIconVisible()) {
            ((RecentWindow) RecentToolsView.getListener(toolsView)).onRecentToolsMoreClick();
        }
    }
}
