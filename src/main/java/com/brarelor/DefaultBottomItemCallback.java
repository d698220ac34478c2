/*
 * Listener that, when the controller reports a dismiss, restores the main panel's default bottom
 * item from the bottom container's current selection.
 */
package com.brarelor;

public final class DefaultBottomItemCallback implements BrareLorMainViewController.OnHistoryChangeListener {
    final BrareLorMainViewController controller;

    DefaultBottomItemCallback(BrareLorMainViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {
        BrareLorMainViewController controller = this.controller;
        // With no main panel nothing happens; a missing container passes null as the item.
        if (controller.mainPanel != null) {
            AIBottomContainer container = controller.bottomContainer;
            controller.mainPanel.setDefaultSelectBottomItem(container != null ? container.getSelectedPositionItem() : null);
        }
    }
}
