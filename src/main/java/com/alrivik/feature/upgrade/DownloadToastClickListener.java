/*
 * Handles a tap on the toast shown when an upgrade download starts: it records a download stat
 * event, then asks the dispatcher to open the download manager.
 */
package com.alrivik.feature.upgrade;

import android.view.View;

import com.alrivik.business.stat.StatAgent;

import message.EventDispatcher;
import message.MessageIds;

public final class DownloadToastClickListener implements View.OnClickListener {
    public DownloadToastClickListener() {
    }

    @Override
    public final void onClick(View view) {
        StatAgent.onEvent("download", "c_e_toast");
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_DOWNLOAD_MANAGER);
    }
}
