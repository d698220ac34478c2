/*
 * Compares two confirmation states by bitmap alone, using equals, so any other difference is
 * ignored.
 */
package com.alrivik.feature.aichat

import app.functions.BinaryAction
import com.alrivik.feature.aichat.vmodel.ConfirmationState

class ModelIdEquality : BinaryAction<ConfirmationState, ConfirmationState, Boolean> {
    override fun invoke(p1: ConfirmationState, p2: ConfirmationState): Boolean {
        return p1.bitmap == p2.bitmap
    }
}
