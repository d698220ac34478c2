/*
 * Handles a tap on the offline-task success toast by logging a click stat event, asking the event
 * dispatcher to open an offline result page, and then clearing every message held by the helper.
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

public final class OfflineToastClickListener implements View.OnClickListener {
    public final CloudDriveMessageHelper helper;

    public OfflineToastClickListener(CloudDriveMessageHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        CloudDriveMessageHelper helper = this.helper;

        // A null stat key only skips logging; navigation and clearing still run.
        StatEvent evt = CloudDriveStats.buildStatKey("offline_succeeded_toast_click", "toast", "offline_succeeded");
        if (evt != null) {
            StatAgent.onClickEvent(evt, CloudDriveStats.createBaseParams());
        }

        // readyFlag chooses between the offline tab URL and the save-to-result page URL, both with
        // the same source tag.
        if (CloudDriveHelper.readyFlag) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.buildOfflineTabUrl("toast_success"));
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.getSaveToResultUrl("toast_success"));
        }

        // This runs after the open-URL message is sent, on every click.
        helper.clearAllMessages();
    }
}
