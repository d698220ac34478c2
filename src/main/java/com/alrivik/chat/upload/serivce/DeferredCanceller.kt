/*
 * Cancels an upload's Deferred and then disposes an optional wrapper, which can be attached after
 * construction through setOnCancel.
 */
package com.alrivik.chat.upload.serivce

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

class DeferredCanceller(
    private val deferred: Deferred<UploadResult>,
    private var disposable: DisposableWrapper? = null
) {
    fun cancel(cause: CancellationException?) {
        try {
            // Runs first; if it throws, the catch swallows the exception and dispose is skipped.
            deferred.cancel(cause)
            disposable?.dispose()
        } catch (e: Exception) {
            // ignore
        }
    }

    fun setOnCancel(disposable: DisposableWrapper?) {
        this.disposable = disposable
    }
}
