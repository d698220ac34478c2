package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent

/**
 * Effect the subtitle middlewares send to show a short AI-subtitle status tip to the user, such as
 * "AI字幕生成中" or "字幕生成失败".
 */
data class ShowSubtitleAiLoadStatusTips(val tips: String) : MviEvent
