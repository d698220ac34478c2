/*
 * Wraps an AnimationSize and subtracts a settable offset from its hidden and shown heights, so
 * callers see values relative to the offset.
 */
package com.alrivik.chat.input.imeani

internal class ImeOffsetState(private val imeState: AnimationSize) : AnimationSize {

    private var offset = 0

    override fun getHiddenHeight(): Int {
        return imeState.getHiddenHeight() - offset
    }

    override fun getShownHeight(): Int {
        return imeState.getShownHeight() - offset
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }
}
