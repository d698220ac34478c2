/*
 * Passes every emitted flow value to InputBarVModel.trackInputEvent, cast to InputBarAction.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

class InputBarStateCollector<T>(private val collectorTarget: InputBarVModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collectorTarget.trackInputEvent(value as InputBarAction)
    }
}
