/*
 * Carries a text element's color, font, flower-text resource id, placeholder and textSetting flag
 * as serialized fields; deepCopy builds a new instance from the same five values.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When text_setting_kind is absent from the input, it decodes as false. deepCopy passes arguments
 * by position, so reordering the String? parameters would silently swap values.
 */
@Serializable
data class TextInfo(

    /**
     * 文字颜色
     */
    @SerialName("text_color")
    val textColor: String?,
    /**
     * 字体
     */
    @SerialName("font_resource")
    val fontResource: String?,
    /**
     * 花字
     */
    @SerialName("flower_resource")
    val effectResourceId: String?,
    /**
     * 是否 textSetting 类型
     */
    @SerialName("text_setting_kind")
    val textSettingKind: Boolean = false,

    /**
     * 文字占位图
     */
    @SerialName("text_placeholder")
    val textPlaceholder: String?

) {

    /**
     * 复制一个内容相同的新实例
     */
    fun deepCopy(): TextInfo =
        TextInfo(textColor, fontResource, effectResourceId, textSettingKind, textPlaceholder)
}
