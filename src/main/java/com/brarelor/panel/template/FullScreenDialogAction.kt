/*
 * Turns a dialog builder into a non-cancelable, dimmed full-screen overlay whose content is a
 * WaitingDialogContent that wraps the given action.
 */
package com.brarelor.panel.template

import android.graphics.Color
import app.functions.BinaryAction
import callback.BooleanCallback

class FullScreenDialogAction(
    private val dialogContent: BinaryAction<Any?, Any?, Any>,
) : BooleanCallback{
    override fun invoke(o1: Any?): Any {
        val dialogBuilder = o1 as DialogBuilder
        dialogBuilder.setCancelFlags(false, false)
        // Alpha 191 of 255 makes the black backdrop about 75% opaque.
        dialogBuilder.setBackgroundColor2(Color.argb(191, 0, 0, 0))
        dialogBuilder.setContent(WaitingDialogContent(dialogContent))
        return Unit
    }
}
