package com.alrivik.feature.study.shareexport;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Dialog listener that passes clicks on to ShareDownloadTaskManager.onGalleryDialogClick.
 */
public final class ShareDownloadDialogListener
implements DialogClickListener {
    public final ShareDownloadTaskManager taskManager;

    public ShareDownloadDialogListener(ShareDownloadTaskManager shareDownloadTaskManager) {
        this.taskManager = shareDownloadTaskManager;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int which, Object extra) {
        // The gallery prompt is a TextDialog, a ProDialog.
        this.taskManager.onGalleryDialogClick((com.alrivik.ui.prodialog.ProDialog) proDialog4, which, extra);
        // Always returns true, whatever button was clicked.
        return true;
    }
}
