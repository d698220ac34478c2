/*
 * Copies a Message's target, what, obj and callback so they can be read after dispatch. getValues
 * then runs on the monitor thread in addSample and builds the map through MessageInfoCollector.
 */
package com.alrivik.base.performance.msg

import android.os.Handler
import android.os.Message
import app.perf.MessageInfoCollector
import app.perf.StatsSource

class MessageSnapshot2(msg: Message) : StatsSource {
    private val target: Handler? = msg.target
    private val what: Int = msg.what
    private val obj: Any? = msg.obj
    private val callback: Runnable? = msg.callback
    override fun getValues(): Map<String, String> {
        return MessageInfoCollector.collectInfo(what, target, callback, obj)
    }
}
