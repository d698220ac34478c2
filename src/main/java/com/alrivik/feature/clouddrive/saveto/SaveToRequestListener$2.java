/*
 * Runnable that opens the save-to result for the biz type of the SaveToRequest it holds. When
 * cloud drive V2 is off, it opens the save-to page through CloudDriveHelper. When V2 is on, it
 * sends the V2 open-share-link message carrying the save-to result URL instead.
 */
package com.alrivik.feature.clouddrive.saveto;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import message.EventDispatcher;
import message.MessageIds;

class SaveToRequestListener$2 implements Runnable {
    final SaveToRequest listener;

    SaveToRequestListener$2(SaveToRequest saveToRequest) {
        this.listener = saveToRequest;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!CloudDriveHelper.isCloudDriveV2Enabled()) {
            CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl(SaveToRequest.getBizType(this.listener)), false, false);
        } else {
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.NOTIFICATION_CLOUD_DRIVE_OPEN_SHARE_LINK_V2, 0, 0,
                    CloudDriveUrls.getSaveToResultUrl(SaveToRequest.getBizType(this.listener)));
        }
    }
}
