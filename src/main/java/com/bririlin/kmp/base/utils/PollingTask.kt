package com.bririlin.kmp.base.utils

import com.bririlin.kmp.base.kmp_base.createDefaultScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Every iteration waits delayTime, taken from the constructor interval, so polls run interval ms
 * apart after block returns, not on a fixed schedule.
 */
class PollingTask(interval: Long) {

    private val scope: CoroutineScope = createDefaultScope()
    private var job: Job? = null
    private var running = false

    private val delayTime: Long = interval

    /**
     * 启动轮询
     */
    fun start(block: suspend () -> Unit) {
        // A second start while running is ignored, keeping at most one polling job per instance.
        if (running) return
        running = true

        job = scope.launch {
            while (isActive) {
                // An exception thrown by block ends the loop, and running stays true, so start
                // does nothing until stop is called.
                block()
                delay(delayTime)
            }
        }
    }

    /**
     * 停止轮询
     */
    fun stop() {
        running = false
        job?.cancel()
        job = null
    }
}
