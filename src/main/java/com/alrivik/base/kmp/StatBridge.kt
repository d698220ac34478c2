/*
 * Forwards statistics callbacks from shared code to StatAgent. Calls carrying a StatEvent first
 * convert it with ModelConverter. A null event in onResult is passed on as null.
 */
package com.alrivik.base.kmp

import com.alrivik.business.stat.StatAgent
import airship.callback.EventListener2
import airship.callback.StatEvent

/**
 * EventListener2 的 Android 实现。
 */
class StatBridge : EventListener2 {

    override fun onEvent(key: String?, para: Map<String, String>?) {
        StatAgent.onEvent(key, para)
    }

    override fun onResult(prof: Int, event: StatEvent?, para: Map<String, String>?) {
        StatAgent.onEvent(prof, event?.let { ModelConverter.convert(it) }, para)
    }

    override fun onWindowOpen(event: StatEvent, para: Map<String, String>?) {
        // A window open is reported as a page show, while a window close goes through the plain
        // onEvent overload.
        StatAgent.onPageShow(ModelConverter.convert(event), para)
    }

    override fun onWindowClose(event: StatEvent, para: Map<String, String>?) {
        StatAgent.onEvent(ModelConverter.convert(event), para)
    }

    override fun onReport(
        item: String?,
        interval: Int,
        sumValue: String?,
        avgValue: String?,
        min: String?,
        max: String?,
        sumMap: Map<String, String>?
    ) {
        StatAgent.onEvent(item, interval, sumValue, avgValue, min, max, sumMap)
    }

}
