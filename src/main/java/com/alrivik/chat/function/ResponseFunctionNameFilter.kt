/*
 * Predicate that keeps only ResponseFunction objects whose name is neither null nor empty.
 */
package com.alrivik.chat.function

import callback.BooleanCallback

class ResponseFunctionNameFilter : BooleanCallback {
    override fun invoke(o: Any): Boolean {
        val function = o as ResponseFunction
        return !function.name.isNullOrEmpty()
    }
}
