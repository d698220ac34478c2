/*
 * Holds one cloud subtitle-recognition task's settings and derives a display label and a key from
 * them. The label depends on ixvaTecType and bilingual.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData

/**
 * 描述: 云端识别字幕任务信息
 */
data class SubtitleAIInfo(

    var taskId: String? = null,
    var sourceLanguage: String = "",
    var bilingual: Int = 0,
    var translateLanguage: String = "",
    var loadTips: String? = null,
    var predictWaitTime: Long = 0,
    var showLoadSuccessToast: Boolean = false,
    var showType: String = "play_auto",
    var ixvaTecType: IxvaTecType = IxvaTecType.TYPE_UNKNOWN
) {

    /**
     * Returns null for any type other than source or translate, including the default
     * TYPE_UNKNOWN.
     */
    fun getDisPlayName(): String? {
        return if (ixvaTecType == IxvaTecType.TYPE_SOURCE) {
            SubtitleAICheckData.getLanguageName(this.sourceLanguage) + "字幕（源语言）"
        } else if (ixvaTecType == IxvaTecType.TYPE_TRANSLATE) {
            // Only bilingual == 1 labels by source language. Any other value labels by
            // translateLanguage.
            if (this.bilingual == 1) {
                SubtitleAICheckData.getLanguageMixName(this.sourceLanguage) + "双字（翻译）"
            } else {
                SubtitleAICheckData.getLanguageName(this.translateLanguage) + "字幕（翻译）"
            }
        } else {
            null
        }
    }

    fun getUniqueId(): String {
        // For example, taskId "t1" with bilingual 1 gives "t1-1". A null taskId becomes "null-…".
        return "${this.taskId}-${this.bilingual}"
    }

}
