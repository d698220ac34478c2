/*
 * Refreshes the old resource panel's tools from a list of node wrappers when run as a Runnable. It
 * finds the first selected item, may post a scroll of the third-level tool list to it, and passes
 * that item, or null, to the parameter adjust container. It then shows or hides the second-level
 * tool list according to the view model's current tab state.
 */
package com.brarelor.panel.resource;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import node.NodeUIWrapper;
import node.UiTabWrapper;

public final class OldResourceToolRefresher implements Runnable {
    public final List items;
    public final OldResourcePanel panel;

    public OldResourceToolRefresher(List list, OldResourcePanel oldResourcePanel) {
        this.items = list;
        this.panel = oldResourcePanel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list = this.items;
        Integer selectedIndex;
        boolean isEmpty;
        // Finds the first selected index: selection flags false, true, true give 1, no selected
        // item gives -1, and a null list gives null.
        if (list != null) {
            Iterator it = list.iterator();
            int i = 0;
            while (true) {
                if (it.hasNext()) {
                    if (!((NodeUIWrapper) it.next()).isSelected()) {
                        i++;
                        continue;
                    }
                } else {
                    i = -1;
                }
                selectedIndex = i;
                break;
            }
        } else {
            selectedIndex = null;
        }
        OldResourcePanel oldResourcePanel = this.panel;
        if (selectedIndex != null && selectedIndex.intValue() > -1) {
            NodeUIWrapper nodeUiWrapper = (NodeUIWrapper) list.get(selectedIndex.intValue());
            // Filter or quick-export items clear the manual flag and always scroll. Manually
            // selected items only clear the flag. All others use the scroll-if-hidden runnable.
            if (nodeUiWrapper.isFilterOrQuickExport()) {
                nodeUiWrapper.setManualSelected(false);
                oldResourcePanel.getThirdLevelToolRV().post(new SmoothScrollRunnable(oldResourcePanel, selectedIndex.intValue()));
            } else if (nodeUiWrapper.getManualSelected()) {
                nodeUiWrapper.setManualSelected(false);
            } else {
                oldResourcePanel.getThirdLevelToolRV().post(new SmoothScrollIfHiddenRunnable(oldResourcePanel, selectedIndex.intValue()));
            }
            oldResourcePanel.getParamAdjustContainer().setData(nodeUiWrapper);
        } else {
            oldResourcePanel.getParamAdjustContainer().setData(null);
        }
        List<UiTabWrapper> list2 = (List) oldResourcePanel.getViewModel().getTabState().getValue();
        Collection<UiTabWrapper> collection = list2;
        if (collection != null && !collection.isEmpty()) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        // Visibility 8 is GONE and 0 is VISIBLE; a null or empty tab list hides the row without
        // submitting anything to the adapter.
        if (isEmpty) {
            oldResourcePanel.getSecondLevelToolRV().setVisibility(8);
            return;
        }
        oldResourcePanel.getSecondLevelToolRV().setVisibility(0);
        oldResourcePanel.getSecondLevelToolAdapter().submitList(list2);
    }
}
