/*
 * Click handler for a download dialog's copy-link action. It puts the manager's current download
 * URL on the clipboard, shows the copied toast, dismisses the manager's dialog and reports the
 * click, using the item only for its size.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import clipboard.ClipboardManager2;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.downloadpage.dialog.DetectConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class CopyLinkDialogClickListener implements View.OnClickListener {

    final DownloadDialogManager manager;

    final DownloadTaskModel item;

    final DetectConfig.Listener listener;

    CopyLinkDialogClickListener(DownloadDialogManager manager, DownloadTaskModel item, DetectConfig.Listener listener) {
        this.manager = manager;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The URL comes from manager.downloadModel, not from item.
        ClipboardManager2.getInstance().setText(manager.downloadModel.url);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_update_url_copy_tips), 0);
        DownloadDialogManager.getDialog(manager).dismiss();

        String fileName = DownloadDialogManager.getFileNameOf(manager);
        long size = item.size;
        // A size of 0 or below is treated as unknown and shows the no-size string. A positive
        // size, for example 1048576, is passed to ScreenMetrics.formatSize.
        String sizeStr = size <= 0 ? ResourceUtil.getString(R.string.download_no_kown_size) : ScreenMetrics.INSTANCE.formatSize(size);
        DownloadTaskModel model = manager.downloadModel;
        // The model's pageUrl is passed twice, as the second and eighth arguments. The fixed label
        // string marks the click's origin.
        DownloadDialogManager.reportDownloadClick(manager, model.pageUrl, sizeStr, "复制链接", model.mimeType, model.title, model.url, model.pageUrl, fileName, listener.source);
    }
}
