/*
 * Quality levels ordered from LOW to RAW, each pairing a lowercase key with a display name.
 */
package com.bririlin.scank.player.framework.entity

/**
 * quality: 视频画质标识，比如low、high
 * qName：视频画质名称，比如流畅、高清
 */
enum class VideoQuality(val quality: String, val qName: String) {
    LOW("low", "流畅"),
    NORMAL("normal", "标清"),
    HIGH("high", "高清"),
    SUPER("super", "超清"),
    RAW("raw", "原画")
}
