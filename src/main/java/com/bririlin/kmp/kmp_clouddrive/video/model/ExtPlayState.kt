package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 播放状态配置，对应 extPlayState 字段
 */
@Serializable
data class ExtPlayState(
    // 播放窗口
    @SerialName("play_win")
    var playWin: String? = null,

    // 原始窗口
    @SerialName("origin_win")
    val originWin: String? = null,


    // 视频ID
    @SerialName("video_id") val videoId: String? = null,

    // 播放状态
    @SerialName("play_status")
    val playStatus: String? = null,

    // 播放进度
    @SerialName("play_time")
    val playTime: Int? = null,

    // 播放速率
    @SerialName("play_rate")
    val playRate: Float = 1.0f,

    // 是否静音
    @SerialName("mute")
    val mute: Boolean = false,

    // AI 视觉
    @SerialName("ai_vision")
    val aiVision: Int = 0,

    // 播放分辨率名称
    @SerialName("play_resolution")
    val playResolutionName: String? = null,

    // 音频质量
    @SerialName("audio_quality")
    val audioQuality: String? = null,

    // 音频轨索引
    @SerialName("audio_track_index")
    val audioTrackIndex: Int = -1,

    // 播放器选项（可能为空）
    @SerialName("options")
    val options: Options? = null,

    // 请求/播放头部信息（可能为空）
    @SerialName("headers")
    val headers: Headers? = null,

    // 字幕信息
    @SerialName("subtitle_info")
    val subtitleInfo: SubtitleInfo? = null,

    // 业务统计信息（可能为空）
    @SerialName("biz_stats")
    val bizStats: BizStats? = null,

    // 是否禁止旋转
    @SerialName("disable_rotate")
    val disableRotate: Boolean = false,

    // 缓存键（可能为空）
    @SerialName("cache_key")
    val cacheKey: String? = null
)
