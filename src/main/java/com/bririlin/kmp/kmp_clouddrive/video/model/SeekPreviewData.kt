/*
 * Holds seek-preview metadata decoded by kotlinx.serialization from snake_case JSON keys. Every
 * field has a default, so absent keys decode to zero for the counts and sizes and to null for the
 * preview sprite list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SeekPreviewData(
    @SerialName("total_frame_count")
    val totalFrameCount: Int = 0,

    @SerialName("total_sprite_count")
    val totalSpriteCount: Int = 0,

    @SerialName("frame_width")
    val frameWidth: Int = 0,

    @SerialName("frame_height")
    val frameHeight: Int = 0,

    @SerialName("sprite_row")
    val spriteRow: Int = 0,

    @SerialName("sprite_column")
    val spriteCol: Int = 0,

    @SerialName("preview_sprite_infos")
    val previewSpriteInfoList: List<PreviewSpriteInfo>? = null
)
