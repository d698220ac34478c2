package com.alrivik.base.kmp

import app.deeplink2.JsEventSender
import com.alibaba.fastjson.JSON
import com.alrivik.feature.flutter.FlutterViewRegistry
import message.EventDispatcher
import message.MessageIds

/**
 * Implementation of JsEventSender that sends deep links to the application
 * and forwards named events to Flutter.
 */
class EventBridge : JsEventSender {
    override fun sendMessage(deepLink: String) {
        // Both integer arguments are always 0; the deep link travels as the message object.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_HANDLE_DEEPLINK, 0, 0, deepLink)
    }

    override fun sendEvent(eventName: String, params: Map<String, Any>) {
        // Params are serialised to a JSON string with fastjson before dispatch, so values must be
        // serialisable by it.
        FlutterViewRegistry.getInstance().dispatchJsEvent(eventName, JSON.toJSONString(params))
    }
}
