/*
 * Map-based counterpart of notifyRequestSuccess: feeds the result map to the consumer, then
 * dispatches IdAllocator.constantIdG before sending the same global event.
 */
package com.bririlin.scank.feature.asset.handler

import app.deeplink2.EventDispatcher
import app.deeplink2.JsEventSender2
import app.coroutine.MapConsumer
import com.bririlin.scank.IdAllocator

/**
 * 回传结果并发出资产变更事件。
 */
internal fun notifyResult(callback: MapConsumer, data: Map<String, Any?>) {
    callback.accept(data)
    EventDispatcher.dispatch(IdAllocator.constantIdG)
    JsEventSender2.sendEvent("UCEVT_Global_SelsaRaModified", emptyMap())
}
