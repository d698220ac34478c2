/*
 * Releases an array of CompletableDeferred gates one by one, in index order, while a window of
 * free slots allows. Callers awaiting each gate can therefore proceed with limited concurrency. An
 * atomic state field guards start, pause, resume and cancel; each of these succeeds only from its
 * expected prior states. Subclasses return slots through windowSize and call scheduleNext again.
 */
package com.bririlin.browser.unet.ktor.group

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.getAndUpdate
import kotlinx.atomicfu.update
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class BaseHttpGroupScheduler(
    private val deferredList: Array<CompletableDeferred<Unit>>
) : HttpGroupScheduler {
    private var state: AtomicRef<SchedulerState> = atomic(SchedulerState.READY)
    private var deferredIndex: AtomicInt = atomic(0)
    private var pauseDeferred: AtomicRef<CompletableDeferred<Unit>?> = atomic(null)
    /**
     * Gates that may still be released; each release takes one, and at 0 the release chain stops.
     */
    protected open var windowSize: AtomicInt = atomic(1)
    protected val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun start(): Boolean {
        // Only a READY scheduler can start, so a second call returns false instead of starting a
        // second chain.
        return if (!changeState(SchedulerState.RUNNING, SchedulerState.READY)) {
            false
        } else {
            scheduleNext()
            true
        }
    }

    override fun pause(): Boolean {
        val isPaused = changeState(SchedulerState.PAUSED, SchedulerState.RUNNING)
        if (!isPaused) return false

        // The state is already PAUSED here even when this returns false because a pause gate
        // exists.
        return pauseDeferred.compareAndSet(null, CompletableDeferred())
    }

    override fun resume(): Boolean {
        val isResumed = changeState(SchedulerState.RUNNING, SchedulerState.PAUSED)
        if (!isResumed) return false
        pauseDeferred.value = null
        scheduleNext()
        return true
    }

    override fun cancel(): Boolean {
        val isCanceled = changeState(
            SchedulerState.CANCELED,
            SchedulerState.RUNNING,
            SchedulerState.PAUSED
        )
        if (!isCanceled) return false

        // Frees any waiter on the pause gate before the remaining gates fail.
        pauseDeferred.value?.complete(Unit)

        // Gates below deferredIndex were already completed and stay so.
        for (i in deferredIndex.value until deferredList.size) {
            deferredList[i].completeExceptionally(Exception("http group canceled"))
        }
        return true
    }

    protected fun scheduleNext() {
        scope.launch {
            if (state.value == SchedulerState.PAUSED ||
                state.value == SchedulerState.CANCELED ||
                state.value == SchedulerState.COMPLETED
            ) return@launch

            // take one free slot of the window, if there is any
            val freeSlots = windowSize.getAndUpdate { if (it > 0) it - 1 else it }
            // Example: windowSize 2 lets two launches take slots (2→1→0) and release gates 0 and
            // 1; the third launch ends the chain.
            if (freeSlots <= 0) return@launch

            val currentIndex = deferredIndex.getAndIncrement()
            if (currentIndex >= deferredList.size) {
                // An index equal to the size means every gate has been released.
                state.compareAndSet(SchedulerState.RUNNING, SchedulerState.COMPLETED)
                return@launch
            }

            deferredList[currentIndex].complete(Unit)
            scheduleNext()
        }
    }

    private fun changeState(newState: SchedulerState, vararg expectOldState: SchedulerState): Boolean {
        // Returns true only when this call moved the state from one of expectOldState to newState.
        val oldState = state.getAndUpdate { if (it in expectOldState) newState else it }
        return oldState in expectOldState
    }
}
