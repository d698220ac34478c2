/*
 * Handles a tap on the save-success toast. When CloudDriveHelper.readyFlag is set, it sends an
 * OPEN_CLOUD_DRIVE_URL message carrying the save-result URL; otherwise it opens the save-to page
 * directly. Both URLs use the "video_cache" source.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import message.EventDispatcher;
import message.MessageIds;

class ZenvaDexTipClickListener implements View.OnClickListener {

    ZenvaDexTipClickListener(VideoCacheCloudManager manager) {
    }

    @Override
    public void onClick(View view) {
        if (CloudDriveHelper.readyFlag) {
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_CLOUD_DRIVE_URL, 0, 0, CloudDriveUrls.getSaveToResultUrl("video_cache"));
        } else {
            CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl("video_cache"), false, false);
        }
    }
}
