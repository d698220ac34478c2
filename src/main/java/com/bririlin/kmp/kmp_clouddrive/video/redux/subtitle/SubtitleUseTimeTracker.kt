/*
 * Measures how long a subtitle is in use. It stamps a start time on the SubtitleInfo and, on stop,
 * adds the elapsed milliseconds to the item's subtitle state, split into AI and non-AI totals.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/** Subtitle 耗时跟踪（isStart = start / stop）. */
fun recordSubtitleUseTime(subtitle: SubtitleInfo, data: CloudPlayerItemState, isStart: Boolean) {
    val curTimestamp = System.currentTimeMillis()
    if (isStart) { // start: 记录开始时间
        subtitle.startUseTime = curTimestamp
    } else { // stop: 计算 字幕使用时长
        // A stop with no prior start (startUseTime 0) adds nothing. For example, a start at 10,000
        // ms and a stop at 25,000 ms add 15,000 ms.
        if (subtitle.startUseTime > 0L) {
            if (subtitle.isAI()) { // 字幕使用时长:AI
                data.subtitleState.ixvaTecUseTime += (curTimestamp - subtitle.startUseTime)
                (data.subtitleState.ixvaTecSourceLangUseTimeMap as MutableMap<String?, Long>).put(
                    subtitle.aiInfo?.sourceLanguage,
                    (data.subtitleState.ixvaTecSourceLangUseTimeMap[subtitle.aiInfo?.sourceLanguage] ?: 0L)
                        + (curTimestamp - subtitle.startUseTime),
                )
            } else { // 字幕使用时长:非AI
                data.subtitleState.subtitleUseTime += (curTimestamp - subtitle.startUseTime)
            }
        }
    }
}
