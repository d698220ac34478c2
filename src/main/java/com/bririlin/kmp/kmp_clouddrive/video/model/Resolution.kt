/*
 * Models one quality option for video playback, filled from serialized data with snake_case keys
 * mapped by SerialName. Predicate methods classify the option by its name, right, format or
 * playback URL. statDefinition turns the name into an integer code. deepCopy builds an independent
 * copy, and the property forms delegate to the predicate functions.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serialization.BooleanFieldSerializer

@Serializable
data class Resolution(
    @SerialName("resolution") var name: String? = null,//清晰度
    var originName: String? = null,//原始清晰度名
    @SerialName("video_info") var videoInfo: VideoInfo? = null, //播放地址
    var displayTitle: String? = null, // 显示标题
    var displaySubtitle: String? = null, // 显示副标题
    var displayDesc: String? = null, // 描述
    var entryTitle: String? = null, // 入口文案
    @SerialName("right") var right: String? = null, // 权益类型
    @SerialName("member_right") var memberRight: String? = null, // 会员权益
    @SerialName("trans_status") var transStatus: String? = null,
    var displayType: Int = 1, // 清晰度描述类型，默认 1
    var format: String? = null, // 视频格式
    @SerialName("supports_format") var supportsFormat: String? = null, // 支持的格式
    @SerialName("accessable") @Serializable(with = BooleanFieldSerializer::class) var accessAble: Boolean = true,
    var supportAI: Boolean = false, // 是否支持AI清晰度
    var isVipStyle: Boolean = true, // 是否是VIP风格
    @SerialName("dl_apollo_param") var apolloParam: ApolloParam? = null,
    var isAi: Boolean = false, // 客户端生成的 AI 清晰度条目（name 为 "ai"）
) {
    /**
     * Always creates a new VideoInfo and DolbyVision, even when videoInfo is null, so the copy
     * then holds a VideoInfo whose fields are all null rather than a null videoInfo; apolloParam
     * is passed as the same reference.
     */
    fun deepCopy(): Resolution {
        return Resolution(
            name = name,
            originName = originName,
            videoInfo = VideoInfo(
                size = videoInfo?.size,
                width = videoInfo?.width,
                height = videoInfo?.height,
                duration = videoInfo?.duration,
                url = videoInfo?.url,
                audioUrl = videoInfo?.audioUrl,
                rotate = videoInfo?.rotate,
                recordId = videoInfo?.recordId,
                dolbyVision = DolbyVision(
                    profile = videoInfo?.dolbyVision?.profile,
                    level = videoInfo?.dolbyVision?.level
                )
            ),
            displayTitle = displayTitle,
            displaySubtitle = displaySubtitle,
            displayDesc = displayDesc,
            entryTitle = entryTitle,
            right = right,
            memberRight = memberRight,
            transStatus = transStatus,
            displayType = displayType,
            format = format,
            supportsFormat = supportsFormat,
            accessAble = accessAble,
            supportAI = supportAI,
            isVipStyle = isVipStyle,
            apolloParam = apolloParam,
            isAi = isAi
        )
    }

    // Property forms of the checks below, for callers that read them as properties.
    val isLocal: Boolean @JvmName("isLocalValue") get() = isLocal()
    /**
     * JvmName is required because a Boolean property named isX gets a JVM getter named isX(),
     * which would clash with the function of the same name.
     */
    val isAI: Boolean @JvmName("isAIValue") get() = isAI()
    val isDolbyVision: Boolean @JvmName("isDolbyVisionValue") get() = isDolbyVision()
    val isLocalVideo: Boolean @JvmName("isLocalVideoValue") get() = isLocalVideo()

    /**
     * Checks the name only; isLocalVideo instead inspects the URL, so the two can disagree.
     */
    fun isLocal(): Boolean {
        return name == "local"
    }

    fun isRaw(): Boolean {
        return name == "raw"
    }

    fun isAI(): Boolean {
        return name == "ai"
    }

    fun isRawCoupon(): Boolean {
        return right == "raw_coupon"
    }

    // 非空且不是远程地址时视为本地视频
    fun isLocalVideo(): Boolean {
        var url = videoInfo?.url?.lowercase() ?: ""
        return url.isNotEmpty() && !url.startsWith("http://")
                && !url.startsWith("https://")
                && !url.startsWith("blob:")
                && !url.startsWith("remote:blob")
    }

    fun isFormatM3u8(): Boolean {
        return format == "m3u8"
    }

    fun isDolbyVision(): Boolean {
        return name == "dolby_vision"
    }

    /**
     * Matching is exact and case-sensitive: "4k" gives 9 but "4K" gives 0, as do a null name and
     * any unlisted name; "raw" gives 5, above "super" at 4.
     */
    fun statDefinition(): Int {
        return when (name ?: "") {
            "ai" -> 12
            "4k" -> 9
            "2k" -> 8
            "super" -> 4
            "high" -> 3
            "normal" -> 2
            "raw" -> 5

            "low" -> 1
            "dolby_vision" -> 13
            else -> 0
        }
    }
}
