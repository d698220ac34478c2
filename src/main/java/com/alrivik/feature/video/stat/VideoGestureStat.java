package com.alrivik.feature.video.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/** Click statistics of the player's touch gestures. */
public final class VideoGestureStat {

    private static final StatEvent DOUBLE_TAP = StatEvent.create("Page_quark_video", "gesture_double_tap",
            SpmUtils.withPrefixAndTwoParts("12674040", "gesture", "double_tap"));

    private VideoGestureStat() {
    }

    /** A double tap on the player (it toggles play/pause), with the player's usual parameters. */
    public static void statDoubleTap(PlayerCallBackData data) {
        HashMap<String, String> params = data != null ? VideoStatReporter.buildPlayerParams(data) : new HashMap<>();
        StatAgent.onClick(DOUBLE_TAP, params);
    }
}
