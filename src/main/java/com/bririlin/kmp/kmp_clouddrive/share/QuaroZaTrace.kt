/*
 * Records a share flow as one trace on a Tracer, used only through the shared instance. startTrace
 * fetches a tracer, names the trace with a generated request id and starts the task with a root
 * event. trackEvent then opens and at once closes each event as a child of the previously recorded
 * one. endTrace records a final event, clears the state and ends the task half a second later.
 * trackEvent called before startTrace finds no parent and drops the event.
 */
package com.bririlin.kmp.kmp_clouddrive.share

import network.RequestIdGenerator
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import trace.ServiceLocator as TracerProvider
import trace.Tracer

class QuaroZaTrace private constructor() {

    /**
     * track 组件
     */
    private var tracker: Tracer = TracerProvider.getService()

    /**
     * 事件名称
     */
    private val eventNames = mutableListOf<String>()

    /**
     * 通用参数
     */
    private val commonParams = mutableMapOf<String, String>()

    /**
     * 业务子应用
     */
    private val sourceName: String = "quark_flutter_cloud_disk"

    fun trackEvent(name: String, params: Map<String, String>, isSuccess: Boolean) {
        if (name.isEmpty()) {
            return
        }
        // Events chain: after share_start, then a, then b, the parent of b is a, not share_start.
        val parentEventName = eventNames.lastOrNull()
        if (!parentEventName.isNullOrEmpty()) {
            // 1、添加子事件
            tracker.addChildSpan(name, parentEventName, params, sourceName)
            eventNames.add(name)
            // 2、结束子事件
            val eventParams = mutableMapOf<String, String>()
            eventParams.putAll(commonParams)
            // Event params override common params that have the same key.
            eventParams.putAll(params)
            val result = if (isSuccess) 0 else 1
            tracker.endChildSpan(name, result, eventParams, sourceName)
        }
    }

    fun endTrace(params: Map<String, String>, isSuccess: Boolean) {
        val customParams = mutableMapOf<String, String>()
        customParams.putAll(commonParams)
        customParams.putAll(params)
        trackEvent("share_end", customParams, isSuccess)
        // 立即清空事件与通用参数，延迟 500ms 后结束任务
        val endTracker = tracker
        eventNames.clear()
        commonParams.clear()
        createDefaultScope().launch {
            // Only ending the task waits 500ms, so a new startTrace in that window keeps its
            // events and params.
            delay(500)
            val result = if (isSuccess) 0 else 1
            endTracker.endTask(result, customParams, sourceName)
        }
    }

    fun addCommonParams(commonParams: Map<String, String>) {
        if (commonParams.isNotEmpty()) {
            this.commonParams.putAll(commonParams)
        }
    }

    fun startTrace() {
        tracker = TracerProvider.getService()
        val traceName = "clouddrive_share"
        tracker.initTraceName(traceName, RequestIdGenerator.generate(), sourceName)
        tracker.startTask("share_start", sourceName)
        eventNames.add("share_start")
    }

    companion object {
        val instance: QuaroZaTrace by lazy { QuaroZaTrace() }
    }
}
