package com.alrivik.chat.input.text

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText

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
