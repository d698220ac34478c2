package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 节点的文本信息（text_info）：文本、颜色、字体与花字资源。
 */
@Serializable
data class ResourceLinks(

    // 文本
    @SerialName("text") val text: String? = null,

    // 文字颜色
    @SerialName("text_color") val textColor: String? = null,

    // 文字背景色
    @SerialName("text_bg_color") val textBgColor: String? = null,

    // 字体
    @SerialName("font_resource") val fontId: String? = null,

    // 花字
    @SerialName("flower_resource") val effectId: String? = null,

    // 是否 textSetting 类型
    @SerialName("text_setting_kind") val textSettingKind: Boolean = false
) {

    fun e(): String? = text

    fun d(): String? = textColor

    fun b(): String? = textBgColor

    fun f(): Boolean = textSettingKind

    fun isValid(): Boolean = f()

    /** 复制一个内容相同的新实例 */
    fun a(): ResourceLinks = copy()
}
