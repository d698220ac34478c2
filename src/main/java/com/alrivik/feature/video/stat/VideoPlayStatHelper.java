package com.alrivik.feature.video.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Play-end stat of a page video player (video url, video id and the presenter it played in), sent
 * when the player stops, on the video page of the other video stats.
 */
public class VideoPlayStatHelper {

    public static void statPlayEnd(String videoUrl, String videoId, int presenterId) {
        HashMap<String, String> params = VideoStatReporter.buildBaseParams();
        params.put("video_url", videoUrl);
        params.put("video_id", videoId);
        params.put("presenter_id", String.valueOf(presenterId));
        StatAgent.onEvent(StatEvent.create(VideoStatKeys.SystemButton.getPageName(), "video_play_end",
                SpmUtils.withPrefixAndTwoParts("12674040", "video_play", "end")), params);
    }
}
