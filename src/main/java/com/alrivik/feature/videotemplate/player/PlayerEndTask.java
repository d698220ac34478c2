/*
 * Handles the end of a playback pass: it notifies the player, rewinds its PAG view to the start
 * and, under the right conditions, starts playback again.
 */
package com.alrivik.feature.videotemplate.player;

import org.libpag.PAGView;

public final class PlayerEndTask implements Runnable {
    public final AiVideoTemplatePlayer player;

    public PlayerEndTask(AiVideoTemplatePlayer aiVideoTemplatePlayer) {
        this.player = aiVideoTemplatePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiVideoTemplatePlayer aiVideoTemplatePlayer = this.player;
        aiVideoTemplatePlayer.onPlayerEnd();
        if (aiVideoTemplatePlayer.pagView != null) {
            PAGView pAGView = aiVideoTemplatePlayer.pagView;
            if (pAGView != null) {
                // Rewinding to 0 makes any replay begin at the first frame.
                pAGView.setProgressNew(0.0d);
            }
        }
        // Playback loops only if auto-prepare is on and the player still reports playing; an
        // active export suppresses the restart.
        if (aiVideoTemplatePlayer.autoPrepare && aiVideoTemplatePlayer.isPlaying() && !aiVideoTemplatePlayer.exporting) {
            aiVideoTemplatePlayer.play();
        }
    }
}
