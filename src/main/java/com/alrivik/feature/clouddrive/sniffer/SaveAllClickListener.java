/*
 * Handles a tap on one tab's save-all button. When the loading toast should show, the save waits
 * for SaveAllCallback, which runs on the toast's dismissal. Otherwise the presenter is called at
 * once with the dialog's sniff result and the tab's section.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.view.View;

import app.sniff.zenvadex.ZenvaDexToast;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;

class SaveAllClickListener implements View.OnClickListener {
    final SniffDialog dialog;
    final SniffDialog.SniffTab tab;

    SaveAllClickListener(SniffDialog dialog, SniffDialog.SniffTab tab) {
        this.dialog = dialog;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        if (ZenvaDexToast.shouldShowZenvaDexToast()) {
            ZenvaDexToast toast = new ZenvaDexToast();
            // The callback keeps this listener, so it reaches the same dialog and tab when the
            // toast closes.
            toast.showLoadingToast("正在启用云收藏", "toolbox", new SaveAllCallback(this));
        } else {
            if (dialog.presenter != null) {
                ((SniffFloatPagePresenter) dialog.presenter).onSaveAllClicked(dialog.sniffResult, tab.getResult());
            }
            // Re-evaluates the button against the tab's items. If every item is now marked saved,
            // the button turns grey and loses its listener.
            SniffDialog.refreshButtons(dialog);
        }
    }
}
