/*
 * Handles a tap on the upload-success toast by logging a click stat event, asking the event
 * dispatcher to open an upload page, and then clearing every message held by the helper.
 */
package com.alrivik.feature.clouddrive.message;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import message.EventDispatcher;
import message.MessageIds;
import app.stat4.StatEvent;

public final class UploadToastClickListener implements View.OnClickListener {
    public final CloudDriveMessageHelper helper;

    public UploadToastClickListener(CloudDriveMessageHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        CloudDriveMessageHelper helper = this.helper;

        // A null stat key only skips logging; navigation and clearing still run.
        StatEvent evt = CloudDriveStats.buildStatKey("upload_succeeded_toast_click", "toast", "upload_succeeded");
        if (evt != null) {
            StatAgent.onClickEvent(evt, CloudDriveStats.createBaseParams());
        }

        // readyFlag chooses between the upload tab URL and the upload page URL, both with the same
        // source tag.
        if (CloudDriveHelper.readyFlag) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.getUploadTabUrl("toast_success"));
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.getUploadPageUrl("toast_success"));
        }

        // This runs after the open-URL message is sent, on every click.
        helper.clearAllMessages();

    }
}
