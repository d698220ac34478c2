package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * UNKNOWN is kept apart from NOT_SUPPORT, so "not yet known" is not taken as a refusal.
 */
enum class SupportSpeedUpFlag {
    UNKNOWN, // 未知支持启动播放
    NOT_SUPPORT, // 不支持启动播放
    SUPPORT // 支持启动播放
}
