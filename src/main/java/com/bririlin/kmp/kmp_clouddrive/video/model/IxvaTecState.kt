package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * AI生成字幕任务状态
 *
 * @param transferTaskId 字幕生成任务id
 * @param translateTaskId 翻译任务id
 */
data class IxvaTecState(
    val transferTaskId: String?,
    val translateTaskId: String?,
    /**
     * 生成字幕时是否双语模式
     */
    val aiBilingual: Int = 0,
    /**
     * 生成字幕时的源语言信息
     */
    val aiSourceLanguage: String?,
    /**
     * 字幕生成完整后的翻译语言信息
     */
    val aiTranslateLanguage: String?,
) {
    companion object {
        /**
         * Empty state with no task ids or languages and bilingual flag 0, used when no subtitle
         * task applies.
         */
        fun default() = IxvaTecState(null, null, 0, null, null)
    }
}
