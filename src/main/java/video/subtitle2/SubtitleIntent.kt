/*
 * Defines the closed set of subtitle actions, each a VideoIntent, that the video screen can send.
 * Actions without a payload are singleton data objects. The others carry their argument as a
 * field, such as a chosen subtitle, a setting value or import data.
 */
package video.subtitle2

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo

/**
 * Because the class is sealed, a "when" over SubtitleIntent can be exhaustive without an else
 * branch.
 */
sealed class SubtitleIntent : VideoIntent {
    data object ShowSubtitleSettingTipsIntent : SubtitleIntent()
    data object ShowSelectLanguageIntent : SubtitleIntent()
    data class SelectNormalSubtitleIntent(val subtitleInfo: SubtitleInfo) : SubtitleIntent()
    data class SelectIxvaTecIntent(val subtitleInfo: IxvaTecInfo) : SubtitleIntent()
    data object CreateIxvaTecIntent : SubtitleIntent()
    /**
     * Unlike its siblings this is a plain class, so two instances with equal fields are still
     * unequal and have different hash codes.
     */
    class SubtitleLanguageIntent(
        val language: String,
        val displayName: String,
        val selectLanguage: String,
        val selected: Boolean
    ) : SubtitleIntent()
    data object ShowExportViewIntent : SubtitleIntent()
    data class ExportIxvaTecIntent(val subtitleInfo: IxvaTecInfo) : SubtitleIntent()
    data object OnSubtitleSettingPanelDismissIntent : SubtitleIntent()
    data class UpdateSubtitleTextSizeIntent(val textSize: Int) : SubtitleIntent()
    data class UpdateSubtitleTextColorIntent(val textColor: String) : SubtitleIntent()
    data class UpdateSubtitleTextBgAlphaIntent(val textBgAlpha: Float) : SubtitleIntent()
    data class UpdateSubtitleTextPositionIntent(val textPosition: Float) : SubtitleIntent()
    data class UpdateSubtitleOffsetTimeIntent(val offsetTime: Long) : SubtitleIntent()
    data object ResetSubtitleSettingIntent : SubtitleIntent()
    /**
     * Carries the imported subtitle data together with the importTimeCost value reported for that
     * import.
     */
    data class OnSubtitleImportIntent(val importData: VideoImportSubtitleData, val importTimeCost: Long) : SubtitleIntent()
}
