/*
 * Enumerates two chat input functions as plain constants, with no behavior.
 */
package com.alrivik.chat.delegate

enum class ChatFunction {
    INPUT_BAR_CAMERA,
    INPUT_TYPE_CHANGE
}
