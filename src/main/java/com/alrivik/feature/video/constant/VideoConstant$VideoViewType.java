package com.alrivik.feature.video.constant;

/**
 * Callers may rely on UNKNOWN being listed first.
 */
public enum VideoConstant$VideoViewType {
    UNKNOWN,
    SYSTEM,
    SYSTEM_UC,
    APOLLO,
    SYSTEM_MULTI_THREAD
}
