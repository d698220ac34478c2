/*
 * Click handler for the duplicate-save toast that ZenvaDexTask shows: it opens the video_cache
 * save page in the cloud drive, choosing the route by whether cloud drive V2 is enabled, then
 * dismisses the presenter's sniff dialog.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import message.EventDispatcher;
import message.MessageIds;

class VideoCacheClickListener implements View.OnClickListener {
    final SniffFloatPagePresenter presenter;

    VideoCacheClickListener(SniffFloatPagePresenter sniffFloatPagePresenter) {
        this.presenter = sniffFloatPagePresenter;
    }

    @Override
    public void onClick(View view) {
        boolean cdv2Enable = CloudDriveHelper.isCloudDriveV2Enabled();
        SniffFloatPagePresenter sniffFloatPagePresenter = this.presenter;
        // With V2 the result URL is sent as an OPEN_CLOUD_DRIVE_URL message; otherwise the save-to
        // URL is opened directly with both flags false.
        if (cdv2Enable) {
            EventDispatcher.getInstance().sendMessage(
                    MessageIds.OPEN_CLOUD_DRIVE_URL,
                    0, 0,
                    CloudDriveUrls.getSaveToResultUrl("video_cache")
            );
        } else {
            CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl("video_cache"), false, false);
        }
        // Runs on both branches, so the dialog closes whichever page opened.
        sniffFloatPagePresenter.dismissSniffDialog();
    }
}
