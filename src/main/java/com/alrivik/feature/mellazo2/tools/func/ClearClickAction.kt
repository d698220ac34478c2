package com.alrivik.feature.mellazo2.tools.func

import android.view.View

/**
 * Run when the click channel closes (awaitDebounceClicks in ViewFuncKt): takes the click listener off [view].
 */
internal class ClearClickAction(private val view: View) : () -> Unit {
    override fun invoke() {
        view.setOnClickListener(null)
    }
}
