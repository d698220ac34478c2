/*
 * Counts two confirmation states as equal when editingFocus and editingText both match; all other
 * fields are ignored.
 */
package com.alrivik.feature.aichat

import app.functions.BinaryAction
import com.alrivik.feature.aichat.vmodel.ConfirmationState

class EditingStateEquality : BinaryAction<ConfirmationState, ConfirmationState, Boolean> {
    override fun invoke(p1: ConfirmationState, p2: ConfirmationState): Boolean {
        return p1.editingFocus == p2.editingFocus && p1.editingText == p2.editingText
    }
}
