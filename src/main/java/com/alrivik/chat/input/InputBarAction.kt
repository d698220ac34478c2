/*
 * Defines the closed set of commands the chat input bar can receive. They cover showing or hiding
 * the bar and the soft keyboard, setting text and focus, and opening the upload, image-suggestion,
 * bottom-layer and multimodal panels, so a `when` over them can be exhaustive.
 */
package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.qk_export.MoreInputType

sealed interface InputBarAction {
    data object ShowInputBar : InputBarAction

    data class HideInputBar(val softInputKeep: Boolean = false) : InputBarAction

    data object ShowSoftInput : InputBarAction

    data object HideSoftInput : InputBarAction

    data class ShowText(val text: String?, val select: Boolean = true) : InputBarAction

    data class TextRequestFocus(val select: Boolean = true) : InputBarAction

    data object TextClearFocus : InputBarAction

    data class OnShowFileUploadPanel(val sessionInput: MoreInputType?, val imageSugConfig: ImageSugConfig? = null) : InputBarAction

    data class OnShowImageSug(val reqId: String?, val sugFrom: String?, val config: ImageSugConfig) : InputBarAction

    data object CheckAndHideBottomMoreLayer : InputBarAction

    data object OnShowMultiModalInput : InputBarAction
}
