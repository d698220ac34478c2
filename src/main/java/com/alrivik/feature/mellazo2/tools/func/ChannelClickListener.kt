package com.alrivik.feature.mellazo2.tools.func

import android.view.View
import kotlinx.coroutines.channels.ProducerScope

/**
 * Click listener that sends one Unit into [scope]'s channel per click (awaitDebounceClicks in ViewFuncKt).
 */
internal class ChannelClickListener(private val scope: ProducerScope<Unit>) : View.OnClickListener {
    override fun onClick(v: View) {
        scope.trySend(Unit)
    }
}
