/*
 * Builds and shows a two-button text dialog on the top activity, with title, message and button
 * labels from string resources and a SavedDialogClickListener for clicks.
 * DownloadInterfaceInteractHandler posts it to the UI thread once the saved file is found to
 * exist.
 */
package com.alrivik.feature.study.imageocr.interact;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import dialog2.TextDialog;
import ocrtask.SavedDialogClickListener;

public final class DownloadFailDialogRunnable implements Runnable {
    public final DownloadInterfaceInteractHandler handler;

    public DownloadFailDialogRunnable(DownloadInterfaceInteractHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        TextDialog textDialog = new TextDialog(AppContextHolder.getTopActivity());
        textDialog.setTitleText(ResourceUtil.getString(R.string.DownloadInterfaceInteractHandler_82e1db57));
        textDialog.setMessageText(ResourceUtil.getString(R.string.DownloadInterfaceInteractHandler_227b23d7));
        // The message is capped at three lines, and a touch outside the dialog dismisses it.
        textDialog.setMessageMaxLines(3);
        textDialog.setDialogType(1879048193);
        textDialog.setButtonTexts(ResourceUtil.getString(R.string.DownloadInterfaceInteractHandler_97f53cbc), ResourceUtil.getString(R.string.DownloadInterfaceInteractHandler_228730fd));
        textDialog.setOnClickListener(
                new SavedDialogClickListener()
        );
        textDialog.setCanceledOnTouchOutside(true);
        textDialog.show();
    }
}
