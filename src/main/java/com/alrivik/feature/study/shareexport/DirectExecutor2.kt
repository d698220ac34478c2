/*
 * Runs each task synchronously on the calling thread, without queuing.
 */
package com.alrivik.feature.study.shareexport

import java.util.concurrent.Executor

class DirectExecutor2 : Executor {
    override fun execute(obj: Runnable) {
        obj.run()
    }
}
