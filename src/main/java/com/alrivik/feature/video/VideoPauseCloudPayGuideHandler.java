package com.alrivik.feature.video;

import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * The cloud pay guide shown on a paused web video (CloudEntryTipsManager.isPayGuideBlocked):
 * it may show only for a paused, non-live video whose playback is not blocked.
 */
public class VideoPauseCloudPayGuideHandler {

    public static boolean canShowGuide(PlayerCallBackData data) {
        return data != null && !data.isPlayStatusPlaying() && !data.isLiveSource() && !data.isPlaybackBlocked();
    }
}
