/*
 * Computes the input bar height: zero outside full-screen mode, otherwise the default input
 * height, plus the instruction height when withDefaultSug is set.
 */
package com.alrivik.chat.input

import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.text.EditTextBarHeightController

fun ChatWindowContext.calculateInputHeight(): Int {
    return when {
        !isFullScreenMode -> 0
        inputState.withDefaultSug -> EditTextBarHeightController.getDefaultInputHeight() + EditTextBarHeightController.getDefaultInstructionHeight()
        else -> EditTextBarHeightController.getDefaultInputHeight()
    }
}
