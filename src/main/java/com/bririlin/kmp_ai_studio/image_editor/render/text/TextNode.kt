/*
 * Describes one text layer as a serializable record of content, placement, styling and resource
 * paths, and renders lists of such layers through a RenderDelegate. Every field has a default, so
 * decoding tolerates missing keys. The companion's applyText turns the delegate's callback into a
 * suspend call that resumes once with an AsResult.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.logging2.AppLogger
import app.logging2.Logger2
import image.result.AsResult
import kotlin.coroutines.resume

/**
 * The center, scale and angle fields are stored under text_center, text_scale and text_angle keys.
 * Colors default to four-element float lists, and offsets to two-element lists.
 */
@Serializable
data class TextNode(
    val id: String = "",
    val version: String = "1",
    val text: String? = null,
    @SerialName("text_center")
    val center: List<Float> = listOf(0f, 0f),
    @SerialName("text_scale")
    val scale: Float = 1f,
    @SerialName("text_angle")
    val angle: Float = 0f,
    val fontSize: Int = 18,
    val typeSettingKind: Int = 0,
    val alignType: Int = 1,
    val textColor: List<Float> = listOf(0f, 0f, 0f, 1f),
    val background: Boolean = false,
    val backgroundColor: List<Float> = listOf(0f, 0f, 0f, 0f),
    val backgroundRoundCorner: Boolean = false,
    val backgroundRoundRadius: Float = 0f,
    val backgroundRoundRadiusScale: Float = 0f,
    val backgroundWrapped: Boolean = false,
    val backgroundSplitThreshold: Float = 0f,
    val backgroundSplitPadding: Float = 0f,
    val shadow: Boolean = false,
    val shadowColor: List<Float> = listOf(0f, 0f, 0f, 0f),
    val shadowSmoothing: Float = 1f,
    val shadowOffset: List<Float> = listOf(0f, 0f),
    val outline: Boolean = false,
    val outlineWidth: Float = 0f,
    val outlineColor: List<Float> = listOf(0f, 0f, 0f, 0f),
    val boldWidth: Float = 0.02f,
    val italicDegree: Int = 0,
    val underline: Boolean = false,
    val underlineWidth: Float = 1f,
    val underlineOffset: Float = 0f,
    val charSpacing: Int = 0,
    val innerPadding: Int = 0,
    val lineMaxWidth: Int = -1,
    val fontPath: String? = null,
    val fallbackFontPath: String? = null,
    val effectPath: String? = null,
    val shapePath: String? = null,
    val shapeFlipX: Boolean = false,
    val shapeFlipY: Boolean = false,
    val oneLineTruncated: Boolean = false,
    val autoAdaptDpiEnabled: Boolean = false,
    val backgroundCustomized: Boolean = false,
    val truncatedPostfix: String = "...",
    val backgroundWHCustomized: List<Float> = listOf(0f, 0f),
    val backgroundOffsetCustomized: List<Float> = listOf(0f, 0f),
    val useEffectDefaultColor: Boolean = true
) {
    // Only text, textColor, boldWidth, italicDegree and underline are carried over. All other
    // styling fields are dropped.
    fun toTextData(): TextData {
        // text is passed positionally as the first argument, and the rest are passed by name.
        return TextData(
            this.text,
            textColor = this.textColor,
            boldWidth = this.boldWidth,
            italicDegree = this.italicDegree,
            underline = this.underline,
        )
    }

    companion object {
        /**
         * Renders the given text nodes through the delegate (suspend)
         */
        suspend fun applyText(list: List<TextNode>, delegate: RenderDelegate?): AsResult<String> = suspendCancellableCoroutine { cont ->
            val hasImpl = delegate != null
            // Logs the whole node list through the data class toString before the null check, so
            // calls that fail are logged too.
            Logger2.log(AppLogger, "RenderHandler-text", "📝 开始渲染【 node：$list hasImpl:$hasImpl 】")
            if (delegate == null) {
                // A missing delegate resumes at once with a failure. The empty lambda is the
                // onCancellation handler.
                cont.resume(AsResult.failure("impl is null")) { }
            } else {
                val action = delegate.applyText
                // The callback must deliver its result exactly once. A second resume throws, and
                // no call leaves the caller suspended until it is cancelled. Without a callback,
                // the coroutine resumes with success(null).
                if (action != null) action(list) { cont.resume(it) } else cont.resume(AsResult.success(null)) { }
            }
        }
    }
}
