package com.alrivik.feature.mellazo2.dialog

import app.velvavio.SearchFileItem
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData

/**
 * One-off panel events, kept apart from the MellaZoDialogState updates.
 */
sealed class MellaZoPanelEvent {
    /**
     * 选择了参考图
     */
    data class SelectRefImage(
        val imgList: List<SearchFileItem>,
        val currentTemplateData: MellaZoTemplateData?
    ) : MellaZoPanelEvent()

    /**
     * 返回到了模板列表
     */
    data class ShowBackTemplateList(val newItem: MellaZoTemplateData) : MellaZoPanelEvent()

    /**
     * 返回到了Video模板列表
     */
    class ShowBackAiVideoTemplateList protected constructor() : MellaZoPanelEvent() {
        /**
         * All instances compare equal, since the type holds no data.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is ShowBackAiVideoTemplateList
        }

        // newItem is always null, so all instances share one hash
        override fun hashCode(): Int = javaClass.hashCode()

        override fun toString(): String = "ShowBackAiVideoTemplateList(newItem=null)"
    }
}
