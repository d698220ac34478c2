/*
 * Refreshes the resource panel's tools from a list of node wrappers when run as a Runnable. It
 * locates the first selected item, posts a scroll to it unless it was picked manually, and hands
 * it, or null, to the parameter adjust container. It then shows or hides the second-level tool
 * list from the view model's tab state.
 */
package com.brarelor.panel.resource;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import node.NodeUIWrapper;

public final class ResourcePanelToolRefresher implements Runnable {
    public final List items;
    public final ResourcePanel panel;

    public ResourcePanelToolRefresher(List list, ResourcePanel resourcePanel) {
        this.items = list;
        this.panel = resourcePanel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list = this.items;
        Integer selectedIndex;
        boolean isEmpty;
        // Finds the first selected index: selection flags true, false give 0, no selected item
        // gives -1, and a null list gives null.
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
        ResourcePanel resourcePanel = this.panel;
        if (selectedIndex != null && selectedIndex.intValue() > -1) {
            NodeUIWrapper nodeUiWrapper = (NodeUIWrapper) list.get(selectedIndex.intValue());
            // A manual selection only clears its flag and skips the scroll, so the next refresh of
            // the same item will scroll.
            if (nodeUiWrapper.getManualSelected()) {
                nodeUiWrapper.setManualSelected(false);
            } else {
                resourcePanel.getThirdLevelToolRV().post(new ScrollIntoViewRunnable(resourcePanel, selectedIndex.intValue()));
            }
            resourcePanel.getParamAdjustContainer().setData(nodeUiWrapper);
        } else {
            resourcePanel.getParamAdjustContainer().setData(null);
        }
        List list2 = (List) resourcePanel.getViewModel().getTabStateFlow().getValue();
        Collection collection = list2;
        if (collection != null && !collection.isEmpty()) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        // Visibility 8 is GONE and 0 is VISIBLE; a null or empty tab list hides the row and skips
        // the adapter.
        if (isEmpty) {
            resourcePanel.getSecondLevelToolRV().setVisibility(8);
            return;
        }
        resourcePanel.getSecondLevelToolRV().setVisibility(0);
        resourcePanel.getSecondLevelToolAdapter().submitList(list2);
    }
}
