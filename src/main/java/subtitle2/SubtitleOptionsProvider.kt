/*
 * Builds the subtitle choices offered for a video's language pair. It also picks a numeric
 * subtitle mode from feature flags, the subtitle service state and the current panel's subtitle
 * list. Both functions keep no state and read only their arguments and the proxies.
 */
package subtitle2

import app.cloudvideo.CloudPlayerServiceProxy
import app.subtitle2.SubtitleConfigProxy
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData

object SubtitleOptionsProvider {

    /** This object, as callers name it. */
    @JvmField
    val instance: SubtitleOptionsProvider = this

    /**
     * 根据语言构建字幕选项
     */
    fun buildSubtitleOptions(sourceLanguage:String,translate:String):List<IxvaTecInfo>{
        // With no source language there are no options, even if translate is set.
        if (sourceLanguage.isEmpty()) return emptyList()
        val subtitleDatas: MutableList<IxvaTecInfo> = mutableListOf()
        // Three entries in fixed order: source only, translation, and a mixed
        // source-plus-translation entry whose last argument is 1 instead of 0.
        subtitleDatas.add(
            IxvaTecInfo(
                sourceLanguage,
                null,
                null, SubtitleAICheckData.getLanguageName(sourceLanguage) + "字幕（源语言）",
                IxvaTecType.TYPE_SOURCE,
                0
            )
        )
        subtitleDatas.add(
            IxvaTecInfo(
                sourceLanguage,
                translate,
                null, SubtitleAICheckData.getLanguageName(translate) + "字幕（翻译）",
                IxvaTecType.TYPE_TRANSLATE,
                0
            )
        )
        subtitleDatas.add(
            IxvaTecInfo(
                sourceLanguage,
                translate,
                null,
                SubtitleAICheckData.getLanguageMixName(sourceLanguage) + "双字（翻译）", IxvaTecType.TYPE_TRANSLATE,
                1
            )
        )
        return subtitleDatas
    }

    /**
     * Starts at 1 and changes only when both features are on and SubtitleConfigProxy is running.
     */
    fun getSubtitleMode(callBackData: CloudPlayerItemState): Int {
        var subMode = 1
        if (CloudPlayerServiceProxy.getFeature("ro.global.feature.plugin_subtitle") && CloudPlayerServiceProxy.getFeature(
                "ro.global.feature.select_subtitle"
            )
        ) {
            if (SubtitleConfigProxy.isRunning()) {
                // 列表中有类型 1 或 2 的字幕时为 5，否则为 4
                var hasNormalSubtitle = false
                val normalSubtitleInfoList =
                    callBackData.subtitleState.panelState.normalSubtitleInfoList
                // Stops at the first type 1 or 2 entry: types [3, 2] give 5, and an empty list
                // gives 4.
                for (item in normalSubtitleInfoList) {
                    if (item.subtitleType == 1 ||
                        item.subtitleType == 2
                    ) {
                        hasNormalSubtitle = true
                        break
                    }
                }
                subMode = if (hasNormalSubtitle)
                    5
                else
                    4
            }
        }
        return subMode
    }
}
