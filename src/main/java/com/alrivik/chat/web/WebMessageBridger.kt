/*
 * Relays chat messages between native code and a web page. Outgoing messages get this session's id
 * as their page id when it is empty, are logged, serialized and sent through the web view sender
 * under one fixed event name. Incoming messages come from the listener hub, which this object
 * joins when it is constructed. Only WEB_MESSAGE results whose nested payload has the expected
 * message type and this session's page id get through. Each registered ContentStateBinder then
 * receives them as a FromWebMessage.
 */
package com.alrivik.chat.web

import app.listeners3.ListenerHub
import app.listeners3.ResultListener
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.ChatLogger
import org.json.JSONObject
import event.NotificationIds

class WebMessageBridger(private val sessionId: Int, private val trace: ChatLogger?, private val webView: WebEventSender) :
    ResultListener {
    private val eventName = "UCEVT_Chat_Communicate"
    private val listeners: MutableSet<ContentStateBinder> = mutableSetOf()

    // Events logged through ULog instead of the chat trace
    private val messageTypes = listOf("chat_layout_change_progress")

    init {
        ListenerHub.getInstance().register(this)
    }

    fun addListener(listener: ContentStateBinder) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun sendMessage(message: ToWebMessage) {
        // An empty pageId counts as unset. For example, session 7 sends pageId "7", the same
        // string onResult compares page_uuid against.
        if (message.pageId.isEmpty()) {
            message.pageId = sessionId.toString()
        }
        if (messageTypes.contains(message.event)) {
            ULog.i("WebMessageBridger", "sendMessage : ${message.event} data=${message.data}")
        } else {
            trace?.debug("WebMessageBridger", "sendMessage : ${message.event} data=${message.data}")
        }
        val body = message.toJson()
        webView.sendEvent(eventName, body)
    }

    fun removeListener(listener: ContentStateBinder) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun onResult(eventId: Int, data: Any?) {
        // Other notification ids and non-JSON payloads are ignored without logging.
        if (eventId != NotificationIds.WEB_MESSAGE || data !is JSONObject) {
            return
        }
        val d = data.optJSONObject("data")
        val msgType = d?.optString("msg_type")
        val pageUuid = d?.optString("page_uuid")
        // These checks compare strings, so session 7 accepts only page_uuid "7". A missing or
        // different type or page drops the message silently.
        if (d == null || msgType.isNullOrEmpty() || msgType != "H5EVT_Chat_Commuicate" || pageUuid.isNullOrEmpty()
            || pageUuid != sessionId.toString()
        ) {
            return
        }

        val inner = d.optJSONObject("data")
        // A missing inner object returns early, and an empty event name is rejected just below.
        val event = inner?.optString("event") ?: return
        if (event.isEmpty()) {
            return
        }
        val msgData = inner?.optJSONObject("data")
        trace?.debug("WebMessageBridger", "onMessage: $event data=$msgData")
        // The set is copied under the lock so that binders can be added or removed while dispatch
        // runs, without a concurrent modification error.
        val snapshot = synchronized(listeners) {
            listeners.toMutableList()
        }
        snapshot.forEach {
            it.setStateListener(FromWebMessage(event = event, data = msgData))
        }
    }
}
