/*
 * Runnable that sends CLOSE_EXPORT_PAGE through EventDispatcher; CyleRioFolderObserver schedules
 * it after a delay.
 */
package com.alrivik.feature.study.shareexport;

import account.ids.ToolbarItemIds;
import message.EventDispatcher;

public final class ShareExportRefreshTask implements Runnable {

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.CLOSE_EXPORT_PAGE);
    }
}
