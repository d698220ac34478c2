/*
 * Reacts to the bilingual subtitle switch: tells the panel's AI view the new checked state, then,
 * when player data exist, reports an open or close stat event.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.widget.CompoundButton;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

class VideoSubtitleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSubtitlePanel panel;

    VideoSubtitleCheckedChangeListener(VideoSubtitlePanel videoSubtitlePanel) {
        this.panel = videoSubtitlePanel;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The AI view is told first, and this happens even when there are no player data.
        VideoSubtitlePanel.getAiView(this.panel).notifyLanguageChanged(z);
        PlayerCallBackData playerData = VideoSubtitlePanel.getPlayerData(this.panel);
        if (playerData == null) {
            int defaultValue = VideoStatReporter.DEFAULT_VALUE;
        } else {
            HashMap<String, String> buildPlayerParams = VideoStatReporter.buildPlayerParams(playerData);
            // A checked state is reported as open and an unchecked one as close, added to the
            // player parameters.
            buildPlayerParams.put("action", z ? "open" : "close");
            StatAgent.q(VideoStatKeys.VideoToolIxvaTecBilingual, buildPlayerParams);
        }
    }
}
