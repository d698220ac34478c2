/*
 * Gives each right actions background style its string value.
 */
package com.alrivik.chat.config

enum class RightActionsBackgroundStyle(val value: String) {
    DEFAULT("default"),
    WHITE("white")
}
