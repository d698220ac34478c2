package com.brarelor.panel.template

import app.functions.BinaryAction

/**
 * Sets up a WaitingDialog step by step (as FullScreenDialogAction does): cancel flags, the colour
 * of the layer behind the content, then the content, which is built into the dialog's
 * contentLayout.
 */
class DialogBuilder(val dialog: WaitingDialog) {

    /** Whether back ([cancelable]) and a touch outside ([cancelOnTouchOutside]) close the dialog. */
    fun setCancelFlags(cancelable: Boolean, cancelOnTouchOutside: Boolean): DialogBuilder {
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        return this
    }

    /** Colour of the full-screen layer the content sits on. */
    fun setBackgroundColor2(color: Int): DialogBuilder {
        dialog.contentLayout.setBackgroundColor(color)
        return this
    }

    /** Builds the body: the content gets the dialog's root FrameLayout and the dialog itself. */
    fun setContent(content: BinaryAction<Any?, Any?, Any>): DialogBuilder {
        content.invoke(dialog.contentLayout, dialog)
        return this
    }
}
