/*
 * Serializable subtitle history record that adds an index to the inherited file name, type and
 * status fields.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import kotlinx.serialization.Serializable

/**
 * Only curSubtitleType and subtitleIndex lack defaults, so every construction must supply both.
 */
@Serializable
data class InlineSubtitleRecord(
    override val fileName: String? = null,
    override val curSubtitleType: Int?,
    override val loadStatus: String? = null,
    val subtitleIndex: Int,
) : SubtitleHistoryRecord()
