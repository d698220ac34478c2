/*
 * Feeds every model event to a ViewStateCollector until collection ends.
 */
package com.alrivik.chat.input

internal suspend fun bindViewState(layer: ChatInputBarLayer, store: InputBarVModel) {
    store.events.collect(ViewStateCollector(layer, store))
}
