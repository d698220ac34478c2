package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serialization.BooleanFieldSerializer

/**
 * One audio track offered with a video (e.g. a Dolby track, type "dolby_eac3"). Server fields come
 * in by their SerialName, like those of [Resolution]; accessable defaults to true when absent.
 */
@Serializable
data class Audio(
    val type: String? = null, // 音轨类型
    @SerialName("audio_info") val audioInfo: AudioInfo? = null, // 播放地址
    @SerialName("right") val right: String? = null, // 权益类型
    @SerialName("member_right") val memberRight: String? = null, // 会员权益
    @SerialName("accessable") @Serializable(with = BooleanFieldSerializer::class) val accessAble: Boolean = true,
)
