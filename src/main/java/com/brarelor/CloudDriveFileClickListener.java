/*
 * Click handler that closes a banner dialog and then asks the app, through the event dispatcher,
 * to open a web window on a cloud drive page. The urlType given at construction picks the page:
 * the file tab at a fixed directory, or the transfer tab's upload sub-tab.
 */
package com.brarelor;

import android.view.View;

import dialog.BannerDialog;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class CloudDriveFileClickListener implements View.OnClickListener {
    public final BannerDialog dialog;
    public final int urlType;

    public CloudDriveFileClickListener(BannerDialog dialog, int urlType) {
        this.dialog = dialog;
        this.urlType = urlType;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Only the exact value 1 selects the file tab; 0, 2 or a negative value all fall through
        // to the upload view.
        String url = urlType == 1
                ? "https://www.cloud-app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"file\",\"dir_path\":\"/\u5938\u514b\u4e0a\u4f20\u6587\u4ef6/AI\u751f\u56fe\"}}"
                : "https://www.cloud-app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"upload\"}}";
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        // The params object travels as the message payload, with both integer arguments left at
        // zero.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
