/*
 * Runnable that saves one captured play-history item through the shared PlayHistoryManager
 * instance, so the save can be posted as a deferred task.
 */
package com.alrivik.feature.player.clouddrvie;

import app.playhistory.PlayHistoryItem;
import app.playhistory.PlayHistoryManager;

public final class CDMediaPlayerTaskRunnable implements Runnable {
    public final PlayHistoryItem task;

    public CDMediaPlayerTaskRunnable(PlayHistoryItem playHistoryItem) {
        this.task = playHistoryItem;
    }

    @Override
    public final void run() {
        int i = CDMediaPlayer.MediaPlayerItemLayout.NO_FLAG;
        PlayHistoryManager.getInstance().saveItem(task);
    }
}
