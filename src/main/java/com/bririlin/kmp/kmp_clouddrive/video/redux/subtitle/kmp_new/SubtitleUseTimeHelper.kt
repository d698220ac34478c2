/*
 * Accumulates subtitle usage time by mutating the subtitle and the player state directly. With
 * reset the start time is stamped to now; otherwise the time elapsed since a positive start is
 * added to the AI or regular total, and AI time is also summed per source language.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

fun updateUseTime(
    subtitle: SubtitleInfo,
    data: CloudPlayerItemState,
    reset: Boolean,
) {
    val nowTime = System.currentTimeMillis()
    if (reset) {
        subtitle.startUseTime = nowTime
    } else if (subtitle.startUseTime > 0) {
        if (subtitle.isAI) {
            data.subtitleState.ixvaTecUseTime += (nowTime - subtitle.startUseTime)
            (data.subtitleState.ixvaTecSourceLangUseTimeMap as MutableMap<String?, Long>).put(
                subtitle.aiInfo?.sourceLanguage,
                (data.subtitleState.ixvaTecSourceLangUseTimeMap[subtitle.aiInfo?.sourceLanguage]
                    ?: 0L) + (nowTime - subtitle.startUseTime).toLong()
            )
        } else {
            data.subtitleState.subtitleUseTime += (nowTime - subtitle.startUseTime)
        }
    }
}
