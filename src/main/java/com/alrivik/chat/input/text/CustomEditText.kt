package com.alrivik.chat.input.text

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.alrivik.chat.trace.ChatLogger

private class CustomEditText(
    context: Context,
    val onScrollChange: (Int, Int) -> Unit,
) : AppCompatEditText(context) {

    /**
     * The listener gets only the new offsets and runs after the superclass has handled the scroll.
     */
    override fun onScrollChanged(horiz: Int, vert: Int, oldHoriz: Int, oldVert: Int) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert)
        onScrollChange.invoke(horiz, vert)
    }
}

/**
 * The input bar's text area: one edit text kept vertically centred in the bar. When the text is
 * scrolled, its edges are faded so a line cut by the bar's bounds does not end abruptly.
 */
class SingleLineCenterTextLayer(
    context: Context,
    private val logger: ChatLogger?,
) : FrameLayout(context) {

    val editText: AppCompatEditText = CustomEditText(context) { _, vertical ->
        editText.isVerticalFadingEdgeEnabled = vertical > 0
    }

    init {
        editText.background = null
        editText.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        editText.setPadding(0, 0, 0, 0)
        editText.isVerticalFadingEdgeEnabled = true
        addView(
            editText,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
    }

    /**
     * Shows or hides the text while the layer keeps its place, so the bar does not change size
     * while the soft input pans the window.
     */
    fun adjustPanMove(visible: Boolean) {
        logger?.info("SingleLineCenterTextLayer", "adjustPanMove visible=$visible")
        editText.visibility = if (visible) VISIBLE else INVISIBLE
    }
}
