/*
 * Forwards pager events to the preview window: a swap refreshes the title and check state, while a
 * change of page deactivates the tab left and activates the new one whenever either view is an
 * AbstractLMTab.
 */
package com.uc.lamy;

import android.view.View;

import com.uc.lamy.gallery.AbstractLMTab;
import com.uc.widget.TabChangeAdapter;

class TabChangeListener extends TabChangeAdapter {

    final PreViewWindow owner;

    TabChangeListener(PreViewWindow window) {
        owner = window;
    }

    @Override
    public void onTabSwapped(int toTabIndex, int fromTabIndex) {
        // The pager passes the page being switched to first; the title and check state follow it.
        owner.updatePageState(toTabIndex);
    }

    @Override
    public void onTabChanged(int currentIndex, int lastIndex) {
        // Equal indexes mean the page did not move, so neither tab gets a lifecycle call.
        if (lastIndex != currentIndex) {
            View lastTab = owner.pager.getTabAt(lastIndex);
            if (lastTab instanceof AbstractLMTab) {
                AbstractLMTab tab = (AbstractLMTab) lastTab;
                tab.onDeactivate();
            }

            View currentTab = owner.pager.getTabAt(currentIndex);
            if (currentTab instanceof AbstractLMTab) {
                AbstractLMTab tab = (AbstractLMTab) currentTab;
                tab.onActivate();
            }
        }
    }
}
