/*
 * Returns a new VideoAnchorData on each invoke, so each caller of this Function0 gets its own
 * instance.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.setanchor.VideoAnchorData;

import kotlin.jvm.functions.Function0;

public final class VideoAnchorDataFactory implements Function0 {
    @Override
    public final Object invoke() {
        int i = CyveNiaPanel.DEFAULT_PROGRESS;
        return new VideoAnchorData();
    }
}
