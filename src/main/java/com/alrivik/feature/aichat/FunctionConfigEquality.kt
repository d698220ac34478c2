/*
 * Compares two confirmation states by functionConfig alone, using its equals, so differences
 * anywhere else count as equal.
 */
package com.alrivik.feature.aichat

import app.functions.BinaryAction
import com.alrivik.feature.aichat.vmodel.ConfirmationState

class FunctionConfigEquality : BinaryAction<ConfirmationState, ConfirmationState, Boolean> {
    override fun invoke(p1: ConfirmationState, p2: ConfirmationState): Boolean {
        return p1.functionConfig == p2.functionConfig
    }
}
