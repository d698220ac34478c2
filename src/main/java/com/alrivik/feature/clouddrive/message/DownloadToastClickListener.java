/*
 * Handles a tap on the download-success toast by logging a click stat event, asking the event
 * dispatcher to open a download page, and then clearing every message held by the helper passed to
 * the constructor.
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

public final class DownloadToastClickListener implements View.OnClickListener {

    public final CloudDriveMessageHelper helper;

    public DownloadToastClickListener(CloudDriveMessageHelper theThis) {
        helper = theThis;
    }

    @Override
    public final void onClick(View v) {
        CloudDriveMessageHelper helper = this.helper;

        // The stat key may come back null; then the click is simply not logged, and navigation and
        // clearing still happen.
        StatEvent evt = CloudDriveStats.buildStatKey("download_succeeded_toast_click", "toast", "download_succeeded");
        if (evt != null) {
            StatAgent.onClickEvent(evt, CloudDriveStats.createBaseParams());
        }

        // readyFlag chooses between the download sub-tab URL and the download tab URL, and both
        // carry the same source tag.
        if (CloudDriveHelper.readyFlag) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.buildDownloadSubTabUrl("toast_success"));
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.buildDownloadTabUrl("toast_success"));
        }

        // This runs after the open-URL message is sent, on every click, since no branch returns
        // early.
        helper.clearAllMessages();
    }
}
