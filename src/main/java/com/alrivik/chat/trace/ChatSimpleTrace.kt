/*
 * Sends one stat event built from a trace's dimensions, minus excluded keys, plus its id, name,
 * success flag and event category.
 */
package com.alrivik.chat.trace

import app.delegate2.StatDelegateHolder
import dispatcher.AppDispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun reportStat(name: String, bizId: String?, traceInfo: TraceInfo) {
    val dimension = mutableMapOf<String, String?>()
    dimension.putAll(traceInfo.map)
    traceInfo.statExclude.forEach { dimension.remove(it) }
    // The fixed keys are set after the exclusions, so statExclude cannot drop them and they
    // overwrite any same-named key from traceInfo.map.
    dimension["trace_id"] = bizId
    dimension["trace_name"] = name
    dimension["success"] = if (traceInfo.success) "1" else "0"
    dimension["ev_ct"] = "quark_chat"
    MainScope().launch(AppDispatchers.DEFAULT_VALUE) {
        StatDelegateHolder.instance.delegate.reportEvent(null, 19999, "chat_running_trace_stat", null, dimension)
    }
}
