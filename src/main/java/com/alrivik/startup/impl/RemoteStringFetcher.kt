/*
 * Turns a callback-based string load into a suspend function, running the load on a shared thread
 * pool with retry(2) applied before resuming.
 */
package com.alrivik.startup.impl

import com.ucweb.common.util.thread.ThreadManager
import ai.net.ValueFetcher
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.study.oss.UploadFacade

class RemoteStringFetcher : ValueFetcher {

    override suspend fun fetch(url: String): String? {
        return suspendCoroutine { continuation ->
            // A failed load resumes with null instead of an exception
            UploadFacade.loadWithOptions(url, null, ThreadManager.getThreadPool(), null)
                .retry(2L)
                .subscribe({ result: String ->
                    continuation.resume(result)
                }, {
                    // Callers get null for a failed load, so null means failure while an empty
                    // string still counts as success.
                    continuation.resume(null)
                })
        }
    }
}
