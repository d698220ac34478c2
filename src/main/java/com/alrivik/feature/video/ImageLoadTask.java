package com.alrivik.feature.video;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives each player id one video id for statistics: the first request for a player makes it, later
 * requests for the same player return the same id.
 */
public final class ImageLoadTask {

    private static final Map<Integer, String> VIDEO_IDS = new ConcurrentHashMap<>();

    private ImageLoadTask() {
    }

    public static String getVideoId(int playerId) {
        return VIDEO_IDS.computeIfAbsent(playerId, id -> UUID.randomUUID().toString());
    }
}
