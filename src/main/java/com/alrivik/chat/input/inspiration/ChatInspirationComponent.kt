/*
 * Holds a list of inspiration prompts pushed from the web layer and turns a prompt selection into
 * a sent chat message. The web bridge calls setStateListener, which replaces the list held in a
 * state flow exposed as inspirations. Index triggers emitted on triggerFlow are throttled by a
 * collector on the main scope, then resolved against that list to dispatch send and hide events
 * plus a statistics event. The listener registration and the coroutine scope both end when the
 * window lifecycle reaches onDestroy.
 */
package com.alrivik.chat.input.inspiration

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.bridge4.Event
import app.bridge4.EventDispatcher
import bridge.EventTargets
import chat.base.ChatMarkerContract
import chatstat.ChatStatParams
import app.chat.logo.ChatThemeBase
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.FromWebMessage
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.delegate2.StatDelegateHolder

class ChatInspirationComponent(
    val windowContext: ChatWindowContext
) : ChatMarkerContract, ContentStateBinder {

    val scope = MainScope()

    /**
     * With no replay, an index emitted here is handled only by the collector started in init.
     */
    val triggerFlow = MutableSharedFlow<Int>()
    /**
     * Starts at construction time, so triggers in the first 500 ms after the component is created
     * are dropped too.
     */
    private var lastTriggerTime = System.currentTimeMillis()

    private val viewLazy = lazy {
        ChatInspirationViewImpl(windowContext).apply {
            bind(this@ChatInspirationComponent)
        }
    }

    private val inspirationsState = MutableStateFlow<List<InspirationHolder>>(arrayListOf<InspirationHolder>())
    val inspirations = inspirationsState.asStateFlow()

    init {
        windowContext.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                unregister()
                scope.cancel()
            }
        })
        (windowContext.eventBus as EventDispatcher).webBridge.addListener(this@ChatInspirationComponent)
        scope.launch {
            triggerFlow.collect {
                // Ignore triggers that arrive within 500 ms of the previous one
                val now = System.currentTimeMillis()
                // The check is strictly greater: with triggers 300, 500 and 600 ms after the last
                // accepted one, only the one at 600 passes and becomes the new reference time.
                if (now - lastTriggerTime > 500L) {
                    lastTriggerTime = now
                    triggerInspiration(it)
                }
            }
        }
    }

    private fun unregister() {
        (windowContext.eventBus as EventDispatcher).webBridge.removeListener(this@ChatInspirationComponent)
    }

    /**
     * An index outside the current inspiration list is ignored; the text is read when the launched
     * block runs, not when the trigger was emitted.
     */
    private fun triggerInspiration(index: Int) {
        val scope = scope
        scope.launch { 
            val text = inspirationsState.value?.getOrNull(index)?.text
            if (text != null) {
                val pairs = mutableMapOf<String, Any>()
                pairs.put("text", text)
                // The same map goes with both events, so the hide event also carries the text and
                // the entry code.
                pairs["send_entry"] = "5"
                (windowContext.eventBus as EventDispatcher).dispatch(Event(eventName = "send", ext = pairs), EventTargets.defaultTarget())
                (windowContext.eventBus as EventDispatcher).dispatch(Event(eventName = "hide_input_bar_bottom_more", ext = pairs), EventTargets.defaultTarget())

                val event = StatEvent.create(
                    windowContext.pageName,
                    "inspiration_chat_click",
                    SpmUtils.joinWithDots("a2s0k", windowContext.bizTag, "inspiration_chat", "inspiration_chat"),
                    "quark_chat"
                )
                val params = ChatStatParams.build(windowContext, null)
                params["query"] = text
                StatDelegateHolder.instance.sendEvent(event, params)
            }
        }
    }

    /**
     * The view is built on first access and bound to this component at that point.
     */
    val view: ChatThemeBase by viewLazy

    override fun setStateListener(message: FromWebMessage) {
        // A message without an inspiration_data array leaves the current list unchanged; entries
        // that are not JSON objects are skipped and the rest replace the list in order.
        if (message.event == "inspiration_set_data") {
            message.data?.let {
                it.optJSONArray("inspiration_data")?.let { arr ->
                    val items = arrayListOf<InspirationHolder>()
                    for (i in 0 until arr.length()) {
                        arr.optJSONObject(i)?.let { item ->
                            val v = InspirationHolder()
                            v.text = item.optString("text")
                            item.optString("action")
                            items.add(v)
                        }
                    }
                    inspirationsState.value = items
                }
            }
        } else if (message.event == "inspiration_clear_data") {
            // After this, any triggered index resolves to nothing and is ignored.
            inspirationsState.value = arrayListOf()
        }
    }
}
