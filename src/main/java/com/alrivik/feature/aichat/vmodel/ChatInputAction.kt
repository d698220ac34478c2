/*
 * Defines the input bar's actions as a sealed hierarchy, so a `when` over them can cover every
 * case without an else branch.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Rect
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.function.FunctionItem

// 输入框组件的行为
sealed class ChatInputAction {

    data object ClickInputBar : ChatInputAction()

    data class TextInputFocus(val isFocus: Boolean) : ChatInputAction()

    data class CropAction(val viewPosition: Rect?) : ChatInputAction()

    data class UpdateEditingText(val text: String?) : ChatInputAction()

    /**
     * query defaults to null, so a confirmation can be sent without text.
     */
    data class ConfirmAction(val query: String? = null) : ChatInputAction()

    data class SugQuerySend(val query: ImageSugData, val index: Int) : ChatInputAction()

    data class ClickFunction(val data: FunctionItem, val index: Int) : ChatInputAction()

    data object DecodeOrigin : ChatInputAction()

    data object RequestFunction : ChatInputAction()

    data class Send(val query: String) : ChatInputAction()

    /**
     * Unlike Send, the query here is nullable, so handlers must cope with no recognised text.
     */
    data class SendByASRResult(val query: String?) : ChatInputAction()

    /**
     * withAnimation defaults to false, so a plain CloseWindow() closes without animation.
     */
    data class CloseWindow(val withAnimation: Boolean = false) : ChatInputAction()
}
