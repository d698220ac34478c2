/*
 * When run, asks AiVideoPreviewPlayer to report progress for the player held by the given
 * ProgressTask; it holds no other state.
 */
package com.alrivik.feature.aivideo.player;

public final class PlayerProgressRunnable implements Runnable {
    public final AiVideoPreviewPlayer.ProgressTask progressTask;

    public PlayerProgressRunnable(AiVideoPreviewPlayer.ProgressTask progressTask) {
        this.progressTask = progressTask;
    }

    @Override
    public final void run() {
        AiVideoPreviewPlayer.notifyProgress(progressTask.player);
    }
}
