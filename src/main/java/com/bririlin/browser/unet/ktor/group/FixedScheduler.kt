/*
 * Starts the base scheduler with eight slots; each successOnce or failedOnce call returns one slot
 * and tries to release the next gate.
 */
package com.bririlin.browser.unet.ktor.group

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableDeferred

class FixedScheduler(
    deferredList: Array<CompletableDeferred<Unit>>
) : BaseHttpGroupScheduler(deferredList) {
    override var windowSize: AtomicInt = atomic(8)

    override fun successOnce() {
        windowSize.getAndIncrement()
        super.scheduleNext()
    }

    override fun failedOnce() {
        windowSize.getAndIncrement()
        super.scheduleNext()
    }
}
