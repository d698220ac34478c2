/*
 * Describes one audio clip, sourced from either a file path or an in-memory ByteBuffer, with its
 * start time and length in microseconds; contains tests whether a given time falls inside that
 * window.
 */
package org.libpag.extra;

import java.nio.ByteBuffer;

public class PAGAudio {

    public PAGAudio(String path, long startTimeUs, long durationUs) {
        this.path = path;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }

    public PAGAudio(ByteBuffer audioBuffers, long startTimeUs, long durationUs) {
        this.audioBuffers = audioBuffers;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }

    // file path
    public String path;

    // ByteBuffer
    public ByteBuffer audioBuffers;

    // 音乐起始坐标
    public long startTimeUs;

    // 时长
    public long durationUs;

    /**
     * Both ends are inclusive: start 1000000 and duration 500000 accept every time from 1000000 to
     * 1500000.
     */
    public boolean contains(long timeUs) {
        return timeUs >= startTimeUs && timeUs <= (startTimeUs + durationUs);
    }
}
