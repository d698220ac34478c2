/*
 * Lets the libpag timeline ask whether the player's current PAG view is playing.
 */
package com.alrivik.feature.videotemplate.player;

import org.libpag.PAGView;
import org.libpag.extra.IPAGTimelineHost;

public final class TimelineHost implements IPAGTimelineHost {
    public final AiVideoTemplatePlayer player;

    public TimelineHost(AiVideoTemplatePlayer aiVideoTemplatePlayer) {
        this.player = aiVideoTemplatePlayer;
    }

    @Override // org.libpag.extra.IPAGTimelineHost
    public final boolean isPlaying() {
        PAGView pagView = this.player.pagView;
        if (pagView != null) {
            return pagView.isPlaying();
        }
        // With no view attached, the answer is always not playing.
        return false;
    }
}
