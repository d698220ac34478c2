package com.brarelor

import app.functions.BooleanCallback
import image.result.AsResult

// Ignores the result it receives.
class UnusedRecordCallback : BooleanCallback<AsResult<Boolean?>, Unit> {
    /**
     * The result is dropped, so nothing reacts to it.
     */
    public override fun invoke(result: AsResult<Boolean?>) {
    }
}
