/*
 * Widens the window by one after every finished request, success or failure alike, then asks the
 * base scheduler to schedule the next task.
 */
package com.bririlin.browser.unet.ktor.group

import kotlinx.coroutines.CompletableDeferred


/**
 * 组内单个执行的队列控制
 */
internal class SingleScheduler(deferredList: Array<CompletableDeferred<Unit>>) :
    BaseHttpGroupScheduler(deferredList) {
    override fun successOnce() {
        windowSize.getAndIncrement()
        super.scheduleNext()
    }

    override fun failedOnce() {
        windowSize.getAndIncrement()
        super.scheduleNext()
    }
}
