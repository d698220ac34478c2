/*
 * Two enums pick the transcoder's output quality tier and output resolution tier.
 */
package com.renvino.media.transcode;

public interface LLVOTranscoderSetting {
    enum QualityLevel {
        VIDEO_STANDARD, VIDEO_HIGH, VIDEO_SUPER
    }

    enum OutputSizeLevel {
        VIDEO_540P, VIDEO_720P, VIDEO_1080P
    }
}
