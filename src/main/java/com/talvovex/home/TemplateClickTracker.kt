/*
 * Measures how long each template stays open and batches action logs. startTracking stores an
 * entry under a key built from id, recoid and hash code, pause and resume add up the paused time,
 * and endTracking removes the entry and reports elapsed uptime minus that pause. enqueueLog
 * gathers distinct logs and restarts one shared delayed flush, so logs arriving within the delay
 * go out in a single sendActionLog call.
 */
package com.talvovex.home

import android.os.SystemClock
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.uc.util.base.thread.ThreadManager

/**
 * 模板点击埋点管理器。
 *
 * ## 职责
 *  - 管理 sendClickLog 的"进入→退出"耗时追踪（startTracking / endTracking）
 *  - 管理 action log 的延迟合并上报队列（enqueueLog / flushPendingLogs）
 */
object TemplateClickTracker {

    /**
     * 单条模板的点击追踪条目：记录进入时间、来源、位置和累计暂停时长。
     *
     * 用于计算有效停留时长：
     *   实际停留 = 退出时间 - 进入时间 - 累计暂停时长
     */
    class TrackEntry {
        var template: ASHomeIdeaTemplateData? = null
        var startTime: Long = 0
        var source: String? = null
        var position: String? = null
        var index: Int = 0
        /** 累计暂停时长（ms）。 */
        var accumulatedPause: Long = 0
        /** 当前暂停开始时间，0 表示未暂停。 */
        var pauseStart: Long = 0
    }

    /** 点击追踪映射表：key 为模板 id+recoid+hashCode，value 为停留时长追踪条目。 */
    private val trackMap = LinkedHashMap<String, TrackEntry>()

    /** 待合并上报的队列。 */
    private var pendingLogs: MutableList<Map<String, Any>> = mutableListOf()

    /** 延迟上报 Runnable，批量 flush pendingLogs。 */
    private val flushTask: Runnable = Runnable { flushPendingLogs() }

    fun startTracking(source: String?, position: String?, data: ASHomeIdeaTemplateData?, reportClick: Boolean = false) {
        if (data == null) return

        if (reportClick) {
            ASClientEventModel.sendClickLog(source, position, data, 0L, 0)
        }
        val entry = TrackEntry()
        entry.template = data
        entry.startTime = SystemClock.uptimeMillis()
        entry.source = source
        entry.position = position
        entry.index = 0
        // A second start with the same key replaces the entry and restarts its timer; index is
        // always 0.
        trackMap[getKey(data)] = entry
    }

    fun endTracking(data: ASHomeIdeaTemplateData?) {
        if (data == null) return
        val entry = trackMap.remove(getKey(data)) ?: return
        if (entry.template == null || entry.startTime <= 0) return
        var duration = SystemClock.uptimeMillis() - entry.startTime
        // The pause is subtracted only when it is between 1 and duration minus 1, and a pause
        // still open here is not counted. For example, 5000 ms elapsed with 1200 ms paused reports
        // 3800, while 6000 ms paused reports 5000.
        if (entry.accumulatedPause in 1..<duration) {
            duration -= entry.accumulatedPause
        }
        if (duration > 0) {
            ASClientEventModel.sendClickLog(entry.source, entry.position, entry.template, duration, entry.index)
        }
    }

    fun pauseTracking(data: ASHomeIdeaTemplateData?) {
        val entry = trackMap[getKey(data)] ?: return
        // Repeated pause calls keep the first pause start.
        if (entry.pauseStart == 0L) {
            entry.pauseStart = SystemClock.uptimeMillis()
        }
    }

    fun resumeTracking(data: ASHomeIdeaTemplateData?) {
        val entry = trackMap[getKey(data)] ?: return
        if (entry.pauseStart > 0) {
            entry.accumulatedPause += SystemClock.uptimeMillis() - entry.pauseStart
            entry.pauseStart = 0
        }
    }

    fun enqueueLog(log: Map<String, Any>?, delayMs: Long) {
        if (log == null) return
        // contains compares maps by equality, so an equal log already queued is not added again.
        if (!pendingLogs.contains(log)) {
            pendingLogs.add(log)
        }
        // Removing the task before posting restarts the delay on each call. A delay of zero or
        // less flushes all pending logs immediately.
        ThreadManager.removeRunnable(flushTask)
        if (delayMs > 0) {
            ThreadManager.postDelayed(2, flushTask, delayMs)
        } else {
            flushTask.run()
        }
    }

    fun flushPendingLogs() {
        if (pendingLogs.isNotEmpty()) {
            ASClientEventModel.sendActionLog(pendingLogs)
            // A new list replaces the old one rather than clearing it, so the list handed to
            // sendActionLog is not emptied afterwards.
            pendingLogs = mutableListOf()
        }
    }

    private fun getKey(data: ASHomeIdeaTemplateData?): String {
        if (data == null) return ""
        // Includes hashCode, so end, pause and resume must receive an object whose hashCode
        // matches the one passed to start.
        return data.id + data.recoid + data.hashCode()
    }
}
