package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import kotlinx.serialization.Serializable

/**
 * 字幕历史记录的多态基类。
 * 子类：[IxvaTecRecord]、[ExternalSubtitleRecord]、[InlineSubtitleRecord]。
 */
@Serializable
sealed class SubtitleHistoryRecord {
    /** 字幕文件名 */
    abstract val fileName: String?
    /** 加载状态 */
    abstract val loadStatus: String?
    /** 字幕轨道类型 */
    abstract val curSubtitleType: Int?
}
