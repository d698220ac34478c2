package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Play address of one resolution. Server fields come in by their SerialName; every field defaults
 * to null, so JSON lacking a key still decodes. duration is in seconds.
 */
@Serializable
data class VideoInfo(
    val size: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val duration: Int? = null,
    val url: String? = null,
    @SerialName("audio_url") val audioUrl: String? = null,
    val rotate: Int? = null,
    @SerialName("record_id") val recordId: String? = null,
    @SerialName("dolby_vision") val dolbyVision: DolbyVision? = null,
    val format: String? = null,
    @SerialName("local_file_path") val localFilePath: String? = null,
)
