/*
 * Reports that the subtitle panel was unfolded: on invoke it builds common stat parameters from
 * the panel's player stats and video info, then sends a window-open event under the
 * subtitle-unfold id.
 */
package com.alrivik.feature.player.subtitle.view;

import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoStatIds;

import app.cloudvideo.PlayerStatsFactoryKt;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import airship.callback.StatDispatcher;

public final class PanelStatReporter implements Function0<Unit> {
    public final NewVideoSubtitlePanel panel;

    public PanelStatReporter(NewVideoSubtitlePanel panel) {
        this.panel = panel;
    }

    @Override
    public final Unit invoke() {
        KmpVideoUtStatHelper helper = KmpVideoUtStatHelper.instance;
        NewVideoSubtitlePanel panel = this.panel;
        // The panel fields are read at invoke time, so the report reflects the panel's current
        // stats rather than those present at construction.
        Map<String, String> params = helper.buildCommonParams(PlayerStatsFactoryKt.create(panel.playerStats, panel.videoInfo));
        StatDispatcher.instance.onWindowOpen(VideoStatIds.outSubtitleUnfold, params);
        return Unit.INSTANCE;
    }
}
