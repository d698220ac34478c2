/*
 * Handles the two actions of the BTLinkWindow, reaching the controller through the load callback.
 * Exit reports a failed pick and confirm reports a successful one, and each then pops the window.
 */
package com.alrivik.feature.filepicker;

import com.alrivik.feature.filepicker.bt.BTLinkWindow;

class BtLinkWindowListener extends BTLinkWindow.BTLinkWindowCallback {
    private final BtLinkLoadCallback loadCallback;

    BtLinkWindowListener(BtLinkLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onExit() {
        loadCallback.controller.callback(false);
        loadCallback.controller.getWindowManager().popWindow(false);
    }

    @Override
    public void onConfirm() {
        loadCallback.controller.callback(true);
        loadCallback.controller.getWindowManager().popWindow(false);
    }
}
