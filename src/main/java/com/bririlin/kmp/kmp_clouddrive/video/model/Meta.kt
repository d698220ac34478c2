/*
 * Serializable media metadata where every field defaults to null, so input lacking a key decodes
 * to null instead of failing.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * As a data class, equality and copy cover all nine fields.
 */
@Serializable
 data class Meta(
    val duration: Long? = null,  // 时长，可空
    val size: Long? = null,      // 文件大小，可空
    val format: String? = null,  // 文件格式，可空
    val width: Int? = null,      // 宽度，可空
    val height: Int? = null,     // 高度，可空
    val rotate: Int? = null,     // 旋转角度，可空
    val bitrate: Double? = null, // 比特率，可空
    val codec: String? = null,   // 编解码器，可空
    val fps: Double? = null      // FPS（帧率），可空
)
