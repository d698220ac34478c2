/*
 * Runs repeating and one-shot callbacks from a background coroutine scope, switching to the main
 * dispatcher for each callback. Both jobs share one scope whose SupervisorJob keeps a failure in
 * one job from cancelling the other; cancel() stops both jobs and then the scope itself.
 */
package com.bririlin.scank.player.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dispatchers.AppDispatchers

class PlayerTimer {
    private val scope = CoroutineScope(AppDispatchers.DEFAULT_VALUE + SupervisorJob())

    private var intervalJob: Job? = null
    private var timerJob: Job? = null

    /** Runs [action] on the main thread, then waits [interval] ms, repeating until cancelled. */
    fun startInterval(interval: Long = 10, action: () -> Unit): Job? {
        intervalJob = scope.launch {
            while (true) {
                withContext(Dispatchers.Main) { action() }
                // The delay starts only after the action returns, so a 5 ms action with interval
                // 10 repeats about every 15 ms.
                delay(interval)
            }
        }
        return intervalJob
    }

    /** Runs [action] once on the main thread after [duration] ms. */
    fun startTimer(duration: Long, action: () -> Unit): Job? {
        timerJob = scope.launch {
            delay(duration)
            withContext(Dispatchers.Main) { action() }
        }
        return timerJob
    }

    fun cancel() {
        intervalJob?.cancel()
        timerJob?.cancel()
        // Once the scope is cancelled, later start calls return jobs that never run.
        scope.cancel()
    }
}
