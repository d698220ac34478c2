/*
 * Animation lifecycle states, each paired with an integer step value.
 */
package com.alrivik.chat.input.imeani

internal enum class AniState(val step: Int) {
    PREPARED(1), STARTED(2), IDLE(0), CANCELED(-1)
}
