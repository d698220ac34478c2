/*
 * Holds an immutable, serializable snapshot of a text layer's editable settings, with the
 * position, scale and angle written under the keys text_center, text_scale and text_angle. The
 * copyWith methods and modifyCenter each return a new instance and leave the receiver unchanged.
 * The values are then turned into a TextNode, either by overlaying an existing node with
 * applyToNode or by building a new one with toNode.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Editing-friendly immutable projection of [TextNode] text fields.
 */
@Serializable
data class TextData(
    val text: String? = null,
    @SerialName("text_center")
    val center: List<Float> = listOf(0.0f, 0.0f),
    @SerialName("text_scale")
    val scale: Float = 1.0f,
    @SerialName("text_angle")
    val angle: Float = 0.0f,
    val textColor: List<Float> = listOf(0.0f, 0.0f, 0.0f, 1.0f),
    val boldWidth: Float = 0.0f,
    val italicDegree: Int = 0,
    val underline: Boolean = false,
    val typeSettingKind: Int = 0,
    val useEffectDefaultColor: Boolean = false,
    val textImgPath: String? = null,
) {
    companion object {
        /**
         * Returns a new list equal to the constructor's default center, (0, 0), on every call.
         */
        fun originCenter(): List<Float> = listOf(0.0f, 0.0f)

        /**
         * Every field other than text keeps its constructor default.
         */
        fun createWithText(text: String? = null): TextData = TextData(text = text)
    }

    fun copyWithAngle(angle: Float): TextData = copy(angle = angle)

    fun copyWithBoldWidth(boldWidth: Float): TextData = copy(boldWidth = boldWidth)

    fun copyWithCenter(center: List<Float>): TextData = copy(center = center)

    fun copyWithItalicDegree(italicDegree: Int): TextData = copy(italicDegree = italicDegree)

    fun copyWithScale(scale: Float): TextData = copy(scale = scale)

    fun copyWithText(text: String): TextData = copy(text = text)

    fun copyWithTextColor(textColor: List<Float>): TextData = copy(textColor = textColor)

    /**
     * Sets both fields in one copy, so no intermediate instance pairs the new color with the old
     * flag.
     */
    fun copyWithTextColorAndEffectDefault(
        textColor: List<Float>,
        useEffectDefaultColor: Boolean,
    ): TextData = copy(
        textColor = textColor,
        useEffectDefaultColor = useEffectDefaultColor,
    )

    fun copyWithTextImgPath(textImgPath: String): TextData = copy(textImgPath = textImgPath)

    fun copyWithUnderline(underline: Boolean): TextData = copy(underline = underline)

    fun copyWithUseEffectDefaultColor(useEffectDefaultColor: Boolean): TextData =
        copy(useEffectDefaultColor = useEffectDefaultColor)

    fun modifyCenter(block: (FloatArray) -> Unit): TextData {
        // Takes only indices 0 and 1, so a center such as [10, 20, 5] reaches the block as [10,
        // 20], and a center with fewer than two values throws IndexOutOfBoundsException.
        val copy = FloatArray(2) { center[it] }
        block(copy)
        return copyWithCenter(copy.toList())
    }

    /**
     * Overwrites nine fields on a copy of the given node and keeps its other values;
     * typeSettingKind and textImgPath are not passed.
     */
    fun applyToNode(node: TextNode): TextNode = node.copy(
        text = text,
        center = center,
        scale = scale,
        angle = angle,
        textColor = textColor,
        boldWidth = boldWidth,
        italicDegree = italicDegree,
        underline = underline,
        useEffectDefaultColor = useEffectDefaultColor,
    )

    /**
     * Passes the same nine fields as applyToNode, so any other TextNode constructor parameters
     * take their defaults.
     */
    fun toNode(): TextNode = TextNode(
        text = text,
        center = center,
        scale = scale,
        angle = angle,
        textColor = textColor,
        boldWidth = boldWidth,
        italicDegree = italicDegree,
        underline = underline,
        useEffectDefaultColor = useEffectDefaultColor,
    )
}
