/*
 * Copies the manager's download URL to the clipboard and shows the copied toast.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import clipboard.ClipboardManager2;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.dialog.DownloadUrlDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class CopyUrlClickListener implements View.OnClickListener {

    final DownloadDialogManager manager;

    final DownloadUrlDialog dialog;

    CopyUrlClickListener(DownloadDialogManager manager, DownloadUrlDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager2.getInstance().setText(manager.downloadModel.url);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_update_url_copy_tips),
                0);
        // Closes the DownloadUrlDialog given to this listener, not the manager's own dialog. No
        // stat is reported for this click.
        dialog.dismiss();
    }
}
