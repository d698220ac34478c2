/*
 * Starts a new measurement window by zeroing the player's frame counter and stamping the current
 * wall-clock time as the play start.
 */
package com.alrivik.feature.videotemplate.player;

public final class ResetPlaybackTimeTask implements Runnable {
    public final AiVideoTemplatePlayer player;

    public ResetPlaybackTimeTask(AiVideoTemplatePlayer aiVideoTemplatePlayer) {
        this.player = aiVideoTemplatePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiVideoTemplatePlayer aiVideoTemplatePlayer = this.player;
        // UpdateProgressTask increments this counter, so each reset restarts the count.
        aiVideoTemplatePlayer.frameCount = 0;
        aiVideoTemplatePlayer.playStartTime = System.currentTimeMillis();
    }
}
