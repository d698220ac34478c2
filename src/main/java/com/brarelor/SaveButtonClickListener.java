/*
 * Forwards a save-button click and its format flag to the controller's save-format popup and
 * reports every click as handled.
 */
package com.brarelor;

import com.talvovex.view.SaveButtonView;

public final class SaveButtonClickListener implements SaveButtonView.OnSaveButtonClickListener {
    final BrareLorMainViewController controller;

    SaveButtonClickListener(BrareLorMainViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onSave(boolean saveFormat) {
        BrareLorMainViewController._access$showSaveFormatPopup(controller, saveFormat);
        return true;
    }
}
