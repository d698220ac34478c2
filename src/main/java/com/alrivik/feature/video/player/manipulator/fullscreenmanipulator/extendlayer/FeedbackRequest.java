/*
 * Routes clicks from a resolution list adapter to its VideoResolutionPanel. A footer click sends
 * message 10231 to the panel's observer and, when player data exist, records a stat event with
 * player and resolution parameters. An item click hands the chosen resolution and flag to the
 * panel's selectResolution.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.view.resolution.VideoResolutionAdapter;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import ai.resolution.tip.ResolutionStatsUtils;

import java.util.HashMap;

class FeedbackRequest implements VideoResolutionAdapter.ClickListener {
    final VideoResolutionPanel panel;

    FeedbackRequest(VideoResolutionPanel videoResolutionPanel) {
        this.panel = videoResolutionPanel;
    }

    @Override // com.alrivik.feature.video.player.view.resolution.VideoResolutionAdapter.ClickListener
    public void onFooterClick() {
        // With no observer the footer click does nothing: neither the message nor the stat event
        // goes out.
        if (VideoResolutionPanel.getObserver(this.panel) != null) {
            VideoResolutionPanel.getObserver(this.panel).handleMessage(10231, null, null);
            if (VideoResolutionPanel.getPlayerData(this.panel) != null) {
                PlayerCallBackData playerData = VideoResolutionPanel.getPlayerData(this.panel);
                if (playerData == null) {
                    int defaultValue = VideoStatReporter.DEFAULT_VALUE;
                } else {
                    // The player parameter map is built first and the resolution stats are merged
                    // over it, so on a shared key the resolution value wins.
                    HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerData);
                    params.putAll(ResolutionStatsUtils.getResolutionStatsWithList(playerData));
                    StatAgent.w(VideoStatKeys.VideoToolResolutionPanelEntry, params);
                }
            }
        }
    }

    @Override // com.alrivik.feature.video.player.view.resolution.VideoResolutionAdapter.ClickListener
    public void onItemClick(int i, @NonNull Resolution resolution, boolean z) {
        // The item position is not passed on; only the resolution and the boolean reach the panel.
        VideoResolutionPanel.selectResolution(this.panel, resolution, z);
    }
}
