/*
 * Handles the buttons of the export page's return-confirm dialog. The yes button opens the home
 * page, asking for the share window group to be removed, and posts the exit stat. Any other button
 * tells the controller callback that the window is exiting and posts the re-edit stat.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset.upload.FlutterUrlBuilder;
import message.EventDispatcher;
import message.MessageIds;

class ExportDialogClickListener implements DialogClickListener {
    final CameraShareExportController.ShareExportWindowCallback controllerCallback;
    final String bizName;

    ExportDialogClickListener(CameraShareExportController.ShareExportWindowCallback callback, String bizName) {
        this.controllerCallback = callback;
        this.bizName = bizName;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extras) {
        if (buttonId == ProDialog4.ID_BUTTON_YES) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FLUTTER_PAGE, 0, 0, FlutterUrlBuilder.buildHomeUrlWithWindowRemove("camera_export", ShareExportConstants.getShareRemoveWindowGroup()));
            ThreadManager.post(2, new ConfirmExitStatRunnable(this.bizName));
        } else {
            CameraShareExportController.ShareExportWindowCallback callback = this.controllerCallback;
            // True is passed for every button other than yes, including any id beyond the two
            // dialog buttons.
            callback.onWindowExitEvent(true);
            ThreadManager.post(2, new ReEditStatRunnable(this.bizName));
        }
        return false;
    }
}
