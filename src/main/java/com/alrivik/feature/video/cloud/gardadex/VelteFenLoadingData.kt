/*
 * CMS loading-guide settings: an overall switch, guide text, a lottie file path and a show count.
 * It also holds per-scenario switches and fallback durations for cloud immediate play and for
 * automatic and manual playlists. Each scenario has a size-duration string that
 * parseSizeDurationConfig turns into (megabytes, milliseconds) pairs sorted by size, plus a
 * fallback duration; findDurationForSize then reads the result. Each switch counts as on only when
 * it equals 1.
 */
package com.alrivik.feature.video.cloud.gardadex

import android.text.TextUtils
import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData
import java.io.File

@Keep
class VelteFenLoadingData : BaseCMSBizData() {
    var enable = 0 // 开关
    var loadingText: String? = "正在努力加载中…" // 引导文本
    /**
     * Fastjson skips this field when serializing; reading it in is not affected.
     */
    @JSONField(serialize = false)
    var duration = DEFAULT_DURATION // 引导时长单位ms
    var lottieFile: String = "" // lottie文件地址
    var showCount = DEFAULT_SHOW_COUNT // 展示次数
    var durationLimit = 600 // 到达播放时长限制
    var sizeDurationConfig = "" // 文件大小时长配置
    var cloudImmediateDurationConfig = ""
    var playlistAutoDurationConfig = ""
    var playlistManualDurationConfig = ""

    /**
     * 云端立播等待时长配置 默认5000
     */
    var cloudImmediateDuration = DEFAULT_DURATION
    fun isCloudImmediateEnable(): Boolean = ENABLE_VALUE == cloudImmediateEnable
    var cloudImmediateEnable = 0 // 云端立播开关

    var playlistAutoDuration = DEFAULT_DURATION
    fun isPlaylistAutoEnable(): Boolean = ENABLE_VALUE == playlistAutoEnable
    var playlistAutoEnable = 0 // 自动生成播放列表开关

    var playlistManualDuration = DEFAULT_DURATION
    fun isPlaylistManualEnable(): Boolean = ENABLE_VALUE == playlistManualEnable
    var playlistManualEnable = 0 // 手动生成播放列表开关

    var fullScreenClickable = 0 // 1代表全屏可点击
    fun isFullScreenClickable(): Boolean = ENABLE_VALUE == fullScreenClickable

    var svipEntry: String? = null // SVIP入口文案

    var svipEntryTip: String? = null // SVIP入口提示文本

    private fun parseSizeDurationConfig(
        configStr: String,
        defaultDuration: Int,
    ): SizeDurationConfig {
        // The expected format is semicolon-separated "size,duration" segments; for example,
        // "10,2000;50,4000;8000" yields the pairs (10,2000) and (50,4000).
        val sizeDurationConfig = configStr.split(";")
        val result = ArrayList<Pair<Int, Int>>()
        sizeDurationConfig.forEach {
            val subConfig = it.split(",")
            // Segments with fewer than two parts or non-digit parts are skipped; an empty part
            // passes isDigitsOnly, so parts that do not parse as Int are skipped too.
            if (subConfig.size > 1 && TextUtils.isDigitsOnly(subConfig[0]) && TextUtils.isDigitsOnly(subConfig[1])) {
                val size = subConfig[0].toIntOrNull()
                val duration = subConfig[1].toIntOrNull()
                if (size != null && duration != null) {
                    result.add(Pair(size, duration))
                }
            }
        }

        // Sorting by size lets findDurationForSize take the first limit that covers a size; the
        // comparator ignores durations, and sortWith is stable.
        if (result.size > 1) {
            result.sortWith(DurationComparator())
        }

        // If the last segment is a bare number, it becomes maxDuration, which is 8000 in the
        // example above. If the last segment is a pair such as "50,4000", toIntOrNull fails and
        // defaultDuration is used.
        val maxDuration = configStr.split(";").last().toIntOrNull() ?: defaultDuration
        return SizeDurationConfig(result, maxDuration)
    }

    /**
     * Uses a fixed 5000 fallback instead of the duration field.
     */
    fun getDefaultSizeDurationConfig(): SizeDurationConfig = parseSizeDurationConfig(sizeDurationConfig, 5000)

    fun getCloudImmediateSizeDurationConfig(): SizeDurationConfig = parseSizeDurationConfig(cloudImmediateDurationConfig, cloudImmediateDuration)

    fun getPlaylistAutoSizeDurationConfig(): SizeDurationConfig = parseSizeDurationConfig(playlistAutoDurationConfig, playlistAutoDuration)

    fun getPlaylistManualSizeDurationConfig(): SizeDurationConfig = parseSizeDurationConfig(playlistManualDurationConfig, playlistManualDuration)

    fun isEnable(): Boolean {
        return ENABLE_VALUE == enable
    }

    fun isLottieExist(): Boolean {
        return try {
            val lottieFile = File(lottieFile)
            lottieFile.exists() && lottieFile.isFile
        } catch (e: Exception) {
            false
        }
    }

    /**
     * durationList holds (megabyte limit, milliseconds) pairs sorted by limit; maxDuration applies
     * to sizes beyond every limit.
     */
    data class SizeDurationConfig(
        val durationList: List<Pair<Int, Int>>,
        val maxDuration: Int,
    )

    companion object {
        private const val DEFAULT_DURATION = 5 * 1000
        private const val DEFAULT_SHOW_COUNT = 1
        private const val ENABLE_VALUE = 1
    }
}
