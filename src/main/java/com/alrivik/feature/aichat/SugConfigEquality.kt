/*
 * Compares two confirmation states by sugConfig alone, using its equals, so other field changes
 * count as equal.
 */
package com.alrivik.feature.aichat

import app.functions.BinaryAction
import com.alrivik.feature.aichat.vmodel.ConfirmationState

class SugConfigEquality : BinaryAction<ConfirmationState, ConfirmationState, Boolean> {
    override fun invoke(p1: ConfirmationState, p2: ConfirmationState): Boolean {
        return p1.sugConfig == p2.sugConfig
    }
}
