package com.alrivik.feature.study.shareexport;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Runs once the preview web window has had time to open (AbsShareExportHandler.openFileInPreview):
 * closes the share export window left behind it.
 */
public final class DelayedPreviewTask implements Runnable {
    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_SHARE_EXPORT);
    }
}
