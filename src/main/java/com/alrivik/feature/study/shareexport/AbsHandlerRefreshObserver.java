/*
 * Observer that ignores the new value and, on every change, broadcasts the close-share-export
 * message and then posts a ReEditClickRunnable for the stored handler.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;

public final class AbsHandlerRefreshObserver implements Observer {
    public final AbsShareExportHandler handler;

    public AbsHandlerRefreshObserver(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object valueI) {
        AbsShareExportHandler handler = this.handler;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_SHARE_EXPORT);
        // The close message is sent first, so the runnable is posted through ThreadManager.post(2,
        // ...) only after closing was requested.
        ThreadManager.post(2, new ReEditClickRunnable(handler));
    }
}
