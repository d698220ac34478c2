package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import kotlinx.serialization.Serializable

/**
 * History record of an external (imported) subtitle file, the third subtype of SubtitleHistoryRecord
 * (curSubtitleType 3); SubtitleHistoryRecordStore tells it apart from the others by its subtitleFid.
 */
@Serializable
data class ExternalSubtitleRecord(
    override val fileName: String? = null,
    override val curSubtitleType: Int?,
    override val loadStatus: String? = null,
    val subtitleFid: String,
) : SubtitleHistoryRecord()
