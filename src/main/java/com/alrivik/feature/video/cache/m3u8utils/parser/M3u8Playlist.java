package com.alrivik.feature.video.cache.m3u8utils.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parsed M3U8 playlist: its URI lines in order, media segments and (in a master playlist)
 * variant streams.
 */
public class M3u8Playlist {
    private final List<M3U8Segment> segments = new ArrayList<>();

    public void addSegment(M3U8Segment segment) {
        segments.add(segment);
    }

    public List<M3U8Segment> getSegments() {
        return Collections.unmodifiableList(segments);
    }

    /** The URI lines in playlist order, one per segment or variant. */
    public List<String> getUris() {
        List<String> uris = new ArrayList<>(segments.size());
        for (M3U8Segment segment : segments) {
            uris.add(segment.getURI());
        }
        return uris;
    }
}
