/*
 * Runs the save-all step once the loading toast closes. On dismissal it passes the dialog's sniff
 * result and the tab's section to the presenter, if one is set, and then re-evaluates the save-all
 * button.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.sniff.zenvadex.ZenvaDexToast;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;

class SaveAllCallback implements ZenvaDexToast.ZenvaDexListener {
    final SaveAllClickListener clickListener;

    SaveAllCallback(SaveAllClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismissed() {
        if (clickListener.dialog.presenter != null) {
            ((SniffFloatPagePresenter) clickListener.dialog.presenter).onSaveAllClicked(clickListener.dialog.sniffResult, clickListener.tab.getResult());
        }
        SniffDialog.refreshButtons(clickListener.dialog);

    }

    @Override
    public void onConfirmed() {
    }
}
