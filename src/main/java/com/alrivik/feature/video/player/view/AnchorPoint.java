package com.alrivik.feature.video.player.view;

/**
 * One range of a video (a cached or marked span) placed on the progress bar: start and end within
 * a video of the given total length, all in milliseconds.
 */
public class AnchorPoint {
    public final int total;
    public final int start;
    public final int end;

    public final long startMs;
    public final long endMs;
    /** Length of the whole video, the width the range is measured against. */
    public final long widthMs;

    public AnchorPoint(int total, int start, int end) {
        this.total = total;
        this.start = start;
        this.end = end;
        this.startMs = start;
        this.endMs = end;
        this.widthMs = total;
    }

    /** A range is valid when it lies within a positive total and does not run backwards. */
    public boolean isValid() {
        return total > 0 && start >= 0 && end >= start && end <= total;
    }

    @Override
    public String toString() {
        return "AnchorPoint{" + start + "-" + end + "/" + total + "}";
    }
}
