package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable

/** One AI subtitle option offered in the subtitle panel: source/translate language, its title, kind and bilingual flag. */
data class IxvaTecInfo(
    val source: String?,
    val translate: String? = null,
    val taskId: String? = null,
    val title: String,
    val type: IxvaTecType,
    val bilingual: Int = 0,
) : SubtitleDisplayable {
    override val displayName: String
        get() = title
}
