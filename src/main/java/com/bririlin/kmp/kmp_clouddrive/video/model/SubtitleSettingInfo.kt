/*
 * Holds the subtitle display settings (delay, size, vertical position, opacity, colour) as a
 * serializable data class. createDefault builds the starting value and uses player feature flags
 * to decide whether delay adjustment is offered.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import app.cloudvideo.CloudPlayerServiceProxy
import kotlinx.serialization.Serializable

/**
 * 字幕设置信息
 * @param delayTime 延迟时间
 * @param supportDelay 是否支持延迟
 * @param textSize 字幕大小，默认 18
 * @param textPosition 字幕位置，默认 0.06f
 * @param textAlpha 文字不透明度
 * @param textColor 文字颜色，默认 #FFFFFF 白色，颜色参考[SubtitleTextColor]
 */
@Serializable
data class SubtitleSettingInfo(
    var delayTime: Long = 0L,
    var supportDelay: Boolean = false,
    var textSize: Int = SubtitleTextSize.DEFAULT,
    var textPosition: Float = TextPosition.BOTTOM,
    var textAlpha: Float = 0.5f,
    var textColor: String = SubtitleTextColor.WHITE,
) {
    companion object {
        /**
         * Every field except supportDelay is set to the value the constructor already gives, so
         * the feature probe is the only real work here.
         */
        fun createDefault(): SubtitleSettingInfo {
            return SubtitleSettingInfo().apply {
                textSize = SubtitleTextSize.DEFAULT
                delayTime = 0
                textColor = SubtitleTextColor.WHITE
                // supportDelay is true only when all three features are reported. && stops at the
                // first missing feature, so later flags are not queried.
                supportDelay = with(CloudPlayerServiceProxy.instance) {
                    hasFeature("ro.global.feature.plugin_subtitle") && hasFeature("ro.global.feature.select_subtitle") && hasFeature(
                        "ro.global.feature.subtitle_time_diff"
                    )
                }
                textPosition = TextPosition.BOTTOM
                textAlpha = 0.5F
            }
        }
    }
}
