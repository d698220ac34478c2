/*
 * Sends the cloud drive's save-to result address for "filetransfer", built by CloudDriveUrls, as
 * an OPEN_URL message.
 */
package com.alrivik.feature.downloadpage.dialog;

import com.alrivik.feature.clouddrive.CloudDriveUrls;
import message.EventDispatcher;
import message.MessageIds;

public final class CloudTransferOpener implements Runnable {
    public final void run() {
        String cloudUrl = CloudDriveUrls.getSaveToResultUrl("filetransfer");
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, cloudUrl);
    }
}
