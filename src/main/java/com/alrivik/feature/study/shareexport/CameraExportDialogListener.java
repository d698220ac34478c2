/*
 * Dialog listener that opens the camera_export Flutter home page, with the share windows' remove
 * group, only when the yes button is clicked; the constructor does not keep the handler.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import app.asset.upload.FlutterUrlBuilder;
import message.EventDispatcher;
import message.MessageIds;

class CameraExportDialogListener implements DialogClickListener {

    CameraExportDialogListener(DefaultShareExportHandler handler) {
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        if (ProDialog4.ID_BUTTON_YES == i) {
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_OPEN_FLUTTER_PAGE, 0, 0, FlutterUrlBuilder.buildHomeUrlWithWindowRemove("camera_export", ShareExportConstants.getShareRemoveWindowGroup()));
        }
        // Returns false for every button.
        return false;
    }
}
