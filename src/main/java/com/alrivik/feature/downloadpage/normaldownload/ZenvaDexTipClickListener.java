/*
 * Click handler for the save-success toast in CloudDownloadManager; it opens the save-to result
 * page.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveUrls;

import message.EventDispatcher;
import message.MessageIds;

class ZenvaDexTipClickListener implements View.OnClickListener {

    /**
     * The manager argument is ignored and nothing is stored.
     */
    ZenvaDexTipClickListener(CloudDownloadManager cloudDownloadManager) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.getSaveToResultUrl("quark_download"));
    }
}
