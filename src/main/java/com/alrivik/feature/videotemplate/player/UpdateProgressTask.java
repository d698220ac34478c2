/*
 * Runs once per progress tick to count frames and publish the current playback position.
 */
package com.alrivik.feature.videotemplate.player;

import org.libpag.PAGView;

public final class UpdateProgressTask implements Runnable {
    public final AiVideoTemplatePlayer player;

    public UpdateProgressTask(AiVideoTemplatePlayer aiVideoTemplatePlayer) {
        this.player = aiVideoTemplatePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiVideoTemplatePlayer aiVideoTemplatePlayer = this.player;
        // The count rises on every run, even when no view is attached.
        aiVideoTemplatePlayer.frameCount = aiVideoTemplatePlayer.frameCount + 1;
        PAGView pAGView = aiVideoTemplatePlayer.pagView;
        if (pAGView == null) {
            return;
        }
        double progress = pAGView.getProgress();
        // Fractional progress is scaled by the duration and truncated, so progress 0.25 with a
        // duration of 8000 publishes 2000.
        aiVideoTemplatePlayer.getPlayerProgressViewState().setValue(new LoadState2.Progress2((int) (progress * aiVideoTemplatePlayer.getDuration())));
    }
}
