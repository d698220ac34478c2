package com.alrivik.feature.video.cache.m3u8utils.parser;

/**
 * One URI line of an M3U8 playlist: a media segment with its #EXTINF duration in seconds, or, in a
 * master playlist, a variant stream (#EXT-X-STREAM-INF), which has no duration. The URI is kept as
 * written (possibly relative to the playlist).
 */
public class M3U8Segment {
    private final String uri;
    private final double duration;
    private final boolean variant;

    public M3U8Segment(String uri, double duration) {
        this(uri, duration, false);
    }

    public M3U8Segment(String uri, double duration, boolean variant) {
        this.uri = uri;
        this.duration = duration;
        this.variant = variant;
    }

    public String getURI() {
        return uri;
    }

    /** Seconds, from #EXTINF; 0 for a variant stream. */
    public double getDuration() {
        return duration;
    }

    public boolean isVariant() {
        return variant;
    }

    @Override
    public String toString() {
        return "M3U8Segment{uri=" + uri + ", duration=" + duration + (variant ? ", variant" : "") + "}";
    }
}
