package com.alrivik.feature.mellazo2.tools.func

import android.view.View
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Forwards clicks on [view] into this channel until the channel is closed.
 */
private suspend fun ProducerScope<Unit>.awaitDebounceClicks(view: View) {
    // The listener is removed when the channel closes, so the view does not keep a reference to a
    // closed channel.
    view.setOnClickListener(ChannelClickListener(this))
    awaitClose(ClearClickAction(view))
}

private fun runDebounceAction(action: () -> Unit) {
    action.invoke()
}
