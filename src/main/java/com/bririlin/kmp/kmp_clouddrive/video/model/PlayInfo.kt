/*
 * Holds a video's play metadata, decoded by kotlinx.serialization from snake_case keys; every
 * property has a default, so absent keys still decode. localFileDir lives in the body, so
 * data-class equals, hashCode, copy and toString ignore it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayInfo(
    @SerialName("default_resolution") val defaultResolutionName: String? = "high", // 默认分辨率
    @SerialName("origin_default_resolution") val originDefaultResolutionName: String? = null,
    @SerialName("video_list") val videoList: List<Resolution> = listOf(), // 不同清晰度的视频列表
    @SerialName("last_play_info") val lastPlayInfo: LastPlayInfo? = null,
    @SerialName("audio_list") val audioList: List<Audio> = listOf(),
    @SerialName("preload_level") val preloadLevel: Int = 0,
    @SerialName("local_file_path") val localFilePath: String? = null,
    @SerialName("cookie") val serverCookie: String? = null,
    @SerialName("seek_preview_data") val seekPreviewData: SeekPreviewData? = null, // 拖动预览
    @SerialName("obj_key") val objKey: String? = null,
    @SerialName("need_fetch_preview_data") val needFetchPreviewData: Boolean = false,
) {
    /** Directory of a local untranscoded copy (the local download play list sets it); null otherwise. */
    var localFileDir: String? = null

    /**
     * All other properties take their defaults, and localFileDir is assigned only after the
     * primary constructor has finished.
     */
    constructor(
        defaultResolutionName: String?,
        originDefaultResolutionName: String?,
        videoList: List<Resolution>,
        localFileDir: String?,
    ) : this(defaultResolutionName, originDefaultResolutionName, videoList) {
        this.localFileDir = localFileDir
    }

    /**
     * Reads only the first resolution; returns null on an empty list or a missing videoInfo or
     * recordId.
     */
    fun getRecordId(): String? {
        return videoList.firstOrNull()?.videoInfo?.recordId
    }

    /**
     * True if any resolution's right is one of the three strings; false for an empty list.
     */
    fun hasFreeLimit(): Boolean {
        return videoList.any { it.right == "free_limit" || it.right == "raw_coupon" || it.right == "trial" }
    }
}
