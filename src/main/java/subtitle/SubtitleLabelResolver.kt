/*
 * Picks a display name for a SubtitleInfo by subtitleType, falling back to language when
 * SubtitleUtils.matchesErrorName returns true. Type 1 prefers a non-blank inlineDisplayTitle, then
 * title. Type 2 uses label. Any other type keeps fileName.
 */
@file:JvmName("SubtitleLabelResolver")

package subtitle

import android.text.TextUtils
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * 获取字幕显示名称
 */
fun SubtitleInfo.getDisplayName(): String {
    val utils: SubtitleUtils = SubtitleUtils
    var displayName: String = fileName

    when (subtitleType) {
        1 -> {
            val displayTitle: String? = inlineDisplayTitle
            displayName = if (displayTitle.isNullOrBlank()) {
                if (!utils.matchesErrorName(title)) {
                    title
                } else {
                    language ?: ""
                }
            } else {
                inlineDisplayTitle ?: ""
            }
        }
        2 -> {
            displayName = if (!utils.matchesErrorName(label)) {
                label ?: ""
            } else {
                language ?: ""
            }
        }
        else -> {}
    }

    // A null language becomes "" above and so ends up as "Unknown" here; a name made only of
    // whitespace is not empty and is returned as is.
    return if (TextUtils.isEmpty(displayName)) "Unknown" else displayName
}
