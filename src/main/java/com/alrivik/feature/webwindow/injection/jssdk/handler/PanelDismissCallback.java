/*
 * Runs when a dialog is dismissed. Two flags set at construction decide whether it broadcasts
 * MessageIds.DIALOG_DISMISSED through the EventDispatcher, closes the save-to purchase panel, or
 * both. When both are set, the event is sent before the panel is dismissed.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.personal.mianpage.DialogConfig;

import message.EventDispatcher;
import message.MessageIds;

class PanelDismissCallback implements DialogConfig.DismissListener {
    /**
     * sendEvent turns on the broadcast and clearPanel the panel dismissal; both are final.
     */
    final boolean sendEvent;
    final boolean clearPanel;

    PanelDismissCallback(JSApiAccountHandler jSApiAccountHandler, boolean sendEvent, boolean clearPanel) {
        this.sendEvent = sendEvent;
        this.clearPanel = clearPanel;
    }

    @Override // com.alrivik.feature.personal.mianpage.DialogConfig.DismissListener
    public void onDismiss() {
        if (this.sendEvent) {
            EventDispatcher.getInstance().sendMessage(MessageIds.DIALOG_DISMISSED, 0, 0, null);
        }
        if (this.clearPanel) {
            SaveToPurchasePanelManager.dismissPanel();
        }
    }
}
