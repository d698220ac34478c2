/*
 * Carries one slow message's copied details and timings to the monitor thread.
 */
package com.alrivik.base.performance.msg

import app.perf.StatsSource

class MessageSample(
    val threadId: Long,
    val msgCopy: StatsSource,
    val startTime: Long,
    val endTime: Long,
    val foregroundMs: Int,
    val backgroundMs: Int
)
