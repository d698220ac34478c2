/*
 * Single-method contract a timeline host implements to report its playback state.
 */
package org.libpag.extra;

public interface IPAGTimelineHost {

    // 背景音乐时间是否在播放
    boolean isPlaying();
}
